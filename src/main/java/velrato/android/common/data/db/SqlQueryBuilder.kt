package velrato.android.common.data.db

import java.util.Stack

/**
 * This class provides a very simple way to build rawQuery-friendly SQL as strings.
 */
class SqlQueryBuilder {

  inner class SqlQuery(val sql: String)

  /**
   * Build joins the parts in the order they were added. A select call must come first, because
   * clauses add their own leading space. Example: select("a", "b").from("t").where("a").equalTo(5)
   * builds "SELECT a, b FROM t WHERE a = 5".
   */
  val parts: Stack<String> = Stack<String>()

  /**
   * Typical SQL select statement
   */
  fun select(vararg columns: String): SqlQueryBuilder {
    parts.add("SELECT")
    parts.add(" ")
    appendCommaSeparated(columns.toList().ifEmpty { listOf("*") })
    return this
  }

  /**
   * Typical SQL select-all statement; e.g., SELECT * FROM ...
   */
  fun selectAll(): SqlQueryBuilder {
    parts.add("SELECT")
    parts.add(" ")
    parts.add("*")
    return this
  }

  /**
   * Typical SQL select-count statement; e.g., SELECT count(distinct column) as count
   */
  fun selectCountDistinct(column: String): SqlQueryBuilder {
    parts.add("SELECT")
    parts.add(" ")
    // The column name is inserted verbatim, without quoting.
    parts.add("count(distinct " + column + ") as count")
    return this
  }

  /**
   * Typical SQL select-max statement; e.g., SELECT MAX(column)
   */
  fun selectMax(column: String): SqlQueryBuilder {
    parts.add("SELECT")
    parts.add(" ")
    parts.add("max(" + column + ")")
    return this
  }

  /**
   * Typical SQL where statement; e.g., WHERE (properties_brand_id = 5)
   */
  fun where(column: String): SqlQueryBuilder {
    return appendClause("WHERE", column)
  }

  /**
   * Typical SQL from statement; e.g., FROM food
   */
  fun from(vararg tables: String): SqlQueryBuilder {
    return appendClauseValues("FROM", *tables)
  }

  /**
   * Typical SQL join statement; e.g., FROM food INNER JOIN ...
   */
  fun innerJoin(joinTable: String): SqlQueryBuilder {
    return appendClause("INNER JOIN", joinTable)
  }

  fun leftJoin(joinTable: String): SqlQueryBuilder {
    return appendClause("LEFT JOIN", joinTable)
  }

  /** Adds join clauses written out in full, e.g. "LEFT JOIN a ON ..."; they follow the previous part. */
  fun join(joinClauses: String): SqlQueryBuilder {
    parts.add(" ")
    parts.add(joinClauses)
    return this
  }

  fun on(joinCondition: String): SqlQueryBuilder {
    return appendClause("ON", joinCondition)
  }

  /**
   * Typical SQL equality comparison; e.g., properties_amount_unit = 'GRAMS'
   * If value is a number, assumes the comparison is truly numerical (i.e., no
   * quotes around value).
   */
  fun equalTo(value: Any): SqlQueryBuilder {
    // Numbers go in bare. Anything else is single-quoted with inner quotes doubled, so O'Brien
    // becomes 'O''Brien'.
    val valueStringified = "'" + value.toString().replace("'", "''") + "'"
    return appendClause("=",
      if (value is Number) value.toString() else valueStringified
    )
  }

  fun notEqualTo(value: Any): SqlQueryBuilder {
    val valueStringified = "'" + value.toString().replace("'", "''") + "'"
    return appendClause("!=",
      if (value is Number) value.toString() else valueStringified
    )
  }

  /**
   * Typical SQL inequality comparison; e.g., properties_energy_kcal_label > 280
   */
  fun greaterThan(value: Number): SqlQueryBuilder {
    return appendClause(">", value.toString())
  }
  fun greaterOrEqual(value: Number): SqlQueryBuilder {
    return appendClause(">=", value.toString())
  }

  /**
   * Typical SQL inequality comparison; e.g., properties_energy_kcal_label <= 500
   */
  fun lessThan(value: Number): SqlQueryBuilder {
    return appendClause("<", value.toString())
  }
  fun lessOrEqual(value: Number): SqlQueryBuilder {
    return appendClause("<=", value.toString())
  }

  /**
   * Typical SQL "in" value comparison; e.g., properties_brand_id IN (...)
   * Accepts a list of ids and creates a (1,2,3) like list inside
   */
  fun inIds(ids: List<Long>): SqlQueryBuilder {
    // Strips brackets, dots, plus signs and whitespace from the list's string form, so [1, 2, 3]
    // becomes 1,2,3.
    val builder = ids.toString().replace("[\\[.\\].\\s+]".toRegex(), "")
    return appendClause("IN", "(" + builder + ")")
  }

  /**
   * Follows a column added by where, and or or, e.g. WHERE col IS NULL.
   */
  fun isNull(): SqlQueryBuilder {
    parts.add(" ")
    parts.add("IS NULL")
    return this
  }

  /**
   * Typical SQL "Limit a number of records" statement; e.g., LIMIT 1
   */
  fun limit(rows: Int): SqlQueryBuilder {
    return appendClause("LIMIT", "$rows")
  }

  /**
   * Typical SQL "IS NOT NULL" statement; e.g., column IS NOT NULL
   */
  fun isNotNull(): SqlQueryBuilder {
    parts.add(" ")
    parts.add("IS NOT NULL")
    return this
  }

  /**
   * Typical SQL "order by" statement; e.g., ORDER BY foods.name ASC;
   * accepts a single column depending on the order desired or an arbitrary
   * list of columns
   */
  fun orderBy(vararg orderBy: String): SqlQueryBuilder {
    return appendClauseValues("ORDER BY", *orderBy)
  }

  /**
   * Typical SQL "group by" statement; e.g., GROUP BY foods.ak_server_id
   */
  fun groupBy(vararg columns: String): SqlQueryBuilder {
    return appendClauseValues("GROUP BY", *columns)
  }

  /**
   * Typical SQL AND statement; e.g., AND properties_energy_kj_label > 500
   */
  fun and(column: String): SqlQueryBuilder {
    return appendClause("AND", column)
  }

  /**
   * Typical SQL OR statement; e.g., OR properties_energy_kj_label < 500
   */
  fun or(column: String): SqlQueryBuilder {
    return appendClause("OR", column)
  }

  /**
   * Appended as is, with no leading space or escaping.
   */
  fun raw(query: String): SqlQueryBuilder {
    parts.add(query)
    return this
  }

  /**
   * Returns the formatted SQL expression for rawQuery acceptance.
   */
  fun build(): SqlQuery {
    // A query that starts at its FROM clause reads all columns.
    val b = StringBuilder(if (parts.size > 1 && parts[0] == " " && parts[1] == "FROM") "SELECT *" else "")
    // Stack iterates from bottom to top, which is the order the parts were added.
    for (part in parts) {
      b.append(part)
    }
    val rawSql = b.toString()
    return SqlQuery(rawSql)
  }

  /**
   * Generic method for adding SQL clauses; e.g., WHERE
   */
  fun appendClause(command: String,
                   commandValue: String): SqlQueryBuilder {
    // Each clause starts with a space so it joins onto the previous part.
    parts.add(" ")
    parts.add(command)
    parts.add(" ")
    parts.add(commandValue)
    return this
  }

  /**
   * Generic method for adding a single SQL clause with multiple comma
   * separated values; e.g., ORDER BY foods.name ASC
   */
  fun appendClauseValues(command: String,
                         vararg commandValues: String): SqlQueryBuilder {
    parts.add(" ")
    parts.add(command)
    parts.add(" ")
    appendCommaSeparated(commandValues.toList())
    return this
  }

  /**
   * Generic method for adding a string value with comma separation
   */
  fun appendCommaSeparated(commandValues: List<String>) {
    for (commandValue in commandValues) {
      parts.add(commandValue)
      parts.add(", ")
    }
    // Removes the separator after the last value.
    parts.pop()
  }
}
