/*
 * Checks that SqlQueryBuilder emits clauses in call order, quotes text with its single quote
 * doubled, leaves numbers bare and joins inIds with commas and no spaces.
 */
package velrato.android.common.data.db

import org.junit.Assert.assertEquals
import org.junit.Test

class SqlQueryBuilderTest {

    @Test
    fun buildsClausesInOrderAndQuotesTextValues() {
        val sql = SqlQueryBuilder().select("a", "b").from("t").where("a").equalTo(5)
            .and("name").equalTo("O'Brien").and("c").inIds(listOf(1L, 2L, 3L))
            .orderBy("a DESC").limit(1).build().sql
        assertEquals("SELECT a, b FROM t WHERE a = 5 AND name = 'O''Brien' AND c IN (1,2,3) ORDER BY a DESC LIMIT 1", sql)
    }
}
