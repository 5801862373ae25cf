#!/usr/bin/env python3
"""Writes the generated JSON classes that the build has no annotation processor for, in the form of
the present ones:
- a Moshi `<Type>JsonAdapter` (nested types: `Outer_InnerJsonAdapter`) beside each Kotlin class
  annotated `@JsonClass(generateAdapter = true)` that has none;
- a LoganSquare `<Type>$$JsonObjectMapper` for each API response of LOGAN_ROOTS and for the models
  that its fields reach, where none exists.
Keys are the @Json(name) / @JsonField(name) names, else the property names. Constructor parameters
with a default keep it when the key is missing (Kotlin's synthetic defaults constructor).
usage: build/generate-json-adapters.py [src/main/java/]   (prints each file it writes)"""
import os
import re
import sys

J = sys.argv[1] if len(sys.argv) > 1 else 'src/main/java/'

# LoganSquare responses that the app parses (the ApiResponseParser subclasses that are called).
LOGAN_ROOTS = [
    'velrato.android.common.domain.api.banner.response.BannerApiResponse',
    'velrato.android.common.domain.api.club.response.ClubApiResponse',
    'velrato.android.common.domain.api.club.response.ClubListApiResponse',
    'velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponse',
    'velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponse',
    'velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionApiResponse',
    'velrato.android.common.domain.api.foodinstance.response.FoodInstanceApiResponse',
    'velrato.android.common.domain.api.socialupdate.response.SocialUpdateApiResponse',
    'velrato.android.common.domain.api.usercompact.response.UserCompactApiResponse',
    'velrato.android.common.domain.api.userprofile.response.UserProfileApiResponse',
]

PRIMS = {'Int': '0', 'Long': '0L', 'Boolean': 'false', 'Float': '0f', 'Double': '0.0'}
BUILTIN = set(PRIMS) | {'String', 'Any', 'List', 'MutableList', 'Map', 'MutableMap', 'Set', 'ArrayList', 'HashMap'}


def strip_comments(s):
    s = re.sub(r'/\*.*?\*/', lambda m: '\n' * m.group(0).count('\n'), s, flags=re.S)
    return re.sub(r'//[^\n]*', '', s)


def match_close(s, i, o, c):
    """Index of the bracket closing the one at s[i]."""
    depth = 0
    for j in range(i, len(s)):
        if s[j] == o:
            depth += 1
        elif s[j] == c:
            depth -= 1
            if depth == 0:
                return j
    raise ValueError('unbalanced ' + o)


def split_top(s, sep=','):
    parts, depth, cur = [], 0, ''
    for ch in s:
        if ch in '(<[{':
            depth += 1
        elif ch in ')>]}':
            depth -= 1
        if ch == sep and depth == 0:
            parts.append(cur)
            cur = ''
        else:
            cur += ch
    parts.append(cur)
    return [p.strip() for p in parts if p.strip()]


class T:
    """A Kotlin type: name, arguments, nullability."""

    def __init__(self, text):
        text = re.sub(r'@\w+\s*', '', text.strip())
        self.nullable = text.endswith('?')
        if self.nullable:
            text = text[:-1].strip()
        m = re.match(r'([\w.]+)\s*(?:<(.*)>)?$', text, re.S)
        # a function or other type that no JSON class holds keeps its text
        self.name = m.group(1) if m else text
        self.args = [T(a) for a in split_top(m.group(2))] if m and m.group(2) else []

    def base(self):
        return {'MutableList': 'List', 'ArrayList': 'List', 'MutableMap': 'Map', 'HashMap': 'Map'}.get(
            self.name, self.name)

    def kt(self, q):
        s = q(self.name)
        if self.args:
            s += '<' + ', '.join(a.kt(q) for a in self.args) + '>'
        return s + ('?' if self.nullable else '')


class Prop:
    def __init__(self, name, typ, key, default, in_ctor, mutable):
        self.name, self.type, self.key, self.default = name, typ, key, default
        self.in_ctor, self.mutable = in_ctor, mutable


class Cls:
    def __init__(self, file, pkg, chain, tparams, props, imports, nested):
        self.file, self.pkg, self.chain, self.tparams = file, pkg, chain, tparams
        self.props, self.imports, self.nested = props, imports, nested
        self.name = '.'.join(chain)
        self.fq = pkg + '.' + self.name
        self.dir = os.path.dirname(file)

    def q(self, simple):
        """The name to write for a type named in this class's file (nested types by their outer class)."""
        return self.nested.get(simple, simple)


ANNOTATIONS = r'((?:@[\w.:]+(?:\s*\([^)]*\))?\s*)*)'
MODIFIERS = r'((?:(?:override|private|internal|public|lateinit|open)\s+)*)'
PROP_RE = re.compile(ANNOTATIONS + MODIFIERS + r'(val|var)\s+(\w+)\s*:\s*(.+?)(?:\s*=\s*(.+))?$', re.S)
BODY_PROP_RE = re.compile(ANNOTATIONS + MODIFIERS + r'(?:val|var)\s+\w+\s*:[^=\n]+(?:=[^\n]+)?(?=\n)')


def parse_prop(text, in_ctor):
    m = PROP_RE.match(text.strip())
    if not m:
        return None
    ann, mods, kind, name, typ, default = m.groups()
    key = name
    km = re.search(r'@(?:field:)?Json\s*\(\s*name\s*=\s*"([^"]+)"', ann) or \
        re.search(r'@JsonField\s*\(\s*name\s*=\s*\[\s*"([^"]+)"', ann)
    if km:
        key = km.group(1)
    return Prop(name, T(typ), key, default.strip() if default else None, in_ctor, kind == 'var')


classes = {}  # fq -> Cls


def index_file(path):
    src = strip_comments(open(path, errors='ignore').read())
    pm = re.search(r'^\s*package\s+([\w.]+)', src, re.M)
    if not pm:
        return
    pkg = pm.group(1)
    imports = {}
    for m in re.finditer(r'^\s*import\s+([\w.]+)\s*$', src, re.M):
        imports[m.group(1).split('.')[-1]] = m.group(1)
    decls = []  # (start, end, chain, type parameters, constructor text, body text)

    def scan(text, offset, chain):
        for m in re.finditer(r'\b(class|interface|object)\s+(\w+)\s*(<[^>]*>)?', text):
            # declarations of this level only: those inside a member's body were scanned with it
            if any(s <= offset + m.start() < e for s, e, ch, *_ in decls if len(ch) == len(chain) + 1):
                continue
            name = m.group(2)
            tparams = [p.strip().split(':')[0].strip() for p in m.group(3)[1:-1].split(',')] if m.group(3) else []
            i = m.end()
            while i < len(text) and text[i] in ' \t\n':
                i += 1
            ctor = ''
            if text.startswith('constructor', i) or text.startswith('@Inject', i):
                i = text.index('(', i)
            if i < len(text) and text[i] == '(':
                e = match_close(text, i, '(', ')')
                ctor = text[i + 1:e]
                i = e + 1
            # supertypes up to the body: they end at the body's brace or at a line end
            j = i
            while j < len(text) and text[j] in ' \t\n':
                j += 1
            if j < len(text) and text[j] == ':':
                depth = 0
                while j < len(text):
                    ch = text[j]
                    if ch in '(<':
                        depth += 1
                    elif ch in ')>':
                        depth -= 1
                    elif depth == 0 and (ch == '{' or (ch == '\n' and not text[i:j].rstrip().endswith(',')
                                                      and not text[j:].lstrip().startswith('{'))):
                        break
                    j += 1
            if j < len(text) and text[j] == '{':
                e = match_close(text, j, '{', '}')
                decls.append((offset + m.start(), offset + e, chain + [name], tparams, ctor, text[j + 1:e]))
                scan(text[j + 1:e], offset + j + 1, chain + [name])
            else:
                decls.append((offset + m.start(), offset + i, chain + [name], tparams, ctor, ''))

    scan(src, 0, [])
    nested = {d[2][-1]: '.'.join(d[2]) for d in decls if len(d[2]) > 1}
    for start, end, chain, tparams, ctor, body in decls:
        props = [pr for pr in (parse_prop(p, True) for p in split_top(ctor)) if pr]
        # mutable properties of the body with an initial value, outside nested declarations and functions
        depth = 0
        flat = ''
        for ch in body:
            if ch == '{':
                depth += 1
            if depth == 0:
                flat += ch
            if ch == '}':
                depth -= 1
        for m in BODY_PROP_RE.finditer(flat + '\n'):
            line_start = flat.rfind('\n', 0, m.start()) + 1
            if re.search(r'\bclass\b', flat[line_start:m.start()]):
                continue
            pr = parse_prop(m.group(0).strip(), False)
            if pr and pr.mutable and pr.default is not None and not re.search(r'\b(private|internal|lateinit)\b', m.group(2)):
                props.append(pr)
        c = Cls(path, pkg, chain, tparams, props, imports, nested)
        c.annotated = re.search(r'@JsonClass\s*\(\s*generateAdapter\s*=\s*true\s*\)\s*(?:(?:data|public|internal|open)\s+)*$',
                                src[max(0, start - 200):start]) is not None
        classes[c.fq] = c


for root, _, fs in os.walk(J):
    for fn in fs:
        if fn.endswith('.kt') and '$$' not in fn:
            try:
                index_file(os.path.join(root, fn))
            except ValueError:
                pass  # braces in string templates: no JSON class is declared in such files


def resolve(c, simple):
    """The fully qualified name of a class type named in c's file, or None for builtins."""
    if simple in BUILTIN or simple in c.tparams:
        return None
    if simple in c.nested:
        return c.pkg + '.' + c.nested[simple]
    if simple in c.imports:
        return c.imports[simple]
    return c.pkg + '.' + simple


def needed_imports(c, types):
    out = set()

    def walk(t):
        if t.name in c.imports and t.name not in c.nested:
            out.add(c.imports[t.name])
        for a in t.args:
            walk(a)
    for t in types:
        walk(t)
    return out


def cap(s):
    return s[:1].upper() + s[1:]


# ---------------------------------------------------------------- Moshi
def adapter_class_name(c):
    return '_'.join(c.chain) + 'JsonAdapter'


def adapter_field(t):
    """A field name for the adapter of type t, as the Moshi code generator names them."""
    def part(t):
        n = t.base() if t.base() in ('List', 'Map') else t.name.split('.')[-1]
        s = ('nullable' + cap(n)) if t.nullable else n
        if t.args:
            s += 'Of' + 'And'.join(cap(part(a)) for a in t.args)
        return s
    p = part(t)
    return p[:1].lower() + p[1:] + 'Adapter'


def type_expr(t, c, top=True):
    """The java.lang.reflect.Type expression of t for moshi.adapter."""
    if t.name in c.tparams:
        return 'types[%d]' % c.tparams.index(t.name)
    b = t.base()
    if b in PRIMS:
        return '%s::class.%s' % (b, 'javaObjectType' if (t.nullable or not top) else 'java')
    if t.args:
        raw = b if b in ('List', 'Map', 'Set') else c.q(t.name)
        return 'Types.newParameterizedType(%s::class.java, %s)' % (raw, ', '.join(type_expr(a, c, False) for a in t.args))
    return '%s::class.java' % (b if b in ('String', 'Any') else c.q(t.name))


def erased(t, c):
    """The class of t in the JVM signature of the defaults constructor."""
    if t.name in c.tparams:
        return 'Any::class.java'
    b = t.base()
    if b in PRIMS:
        return '%s::class.%s' % (b, 'javaObjectType' if t.nullable else 'javaPrimitiveType')
    return '%s::class.java' % (b if b in ('List', 'Map', 'Set', 'String', 'Any') else c.q(t.name))


def gen_moshi(c):
    props = c.props
    self_t = c.name + ('<' + ', '.join(c.tparams) + '>' if c.tparams else '')
    adapters = {}  # field -> (Kotlin type, Type expression, first key)
    for p in props:
        p.adapter = adapter_field(p.type)
        adapters.setdefault(p.adapter, (p.type.kt(c.q), type_expr(p.type, c), p.key))
    ctor = [p for p in props if p.in_ctor]
    body = [p for p in props if not p.in_ctor]
    use_defaults = any(p.default is not None for p in ctor)
    imports = ['com.squareup.moshi.JsonAdapter', 'com.squareup.moshi.JsonReader', 'com.squareup.moshi.JsonWriter',
               'com.squareup.moshi.Moshi']
    if any('Types.' in a[1] for a in adapters.values()):
        imports.append('com.squareup.moshi.Types')
    imports.append('com.squareup.moshi.internal.Util')
    if use_defaults:
        imports.append('java.lang.reflect.Constructor')
    if c.tparams:
        imports.append('java.lang.reflect.Type')
    imports += sorted(needed_imports(c, [p.type for p in props]))
    L = ['package ' + c.pkg, ''] + ['import ' + i for i in imports]
    L += ['', '/**', ' * JsonAdapter for [%s].' % c.name, ' */']
    if c.tparams:
        L += ['internal class %s<%s>(moshi: Moshi, types: Array<Type>) : JsonAdapter<%s>() {' % (
                  adapter_class_name(c), ', '.join(c.tparams), self_t),
              '    init {',
              '        require(types.size == %d) {' % len(c.tparams),
              '            "TypeVariable mismatch: Expecting %d type(s) for generic type variables [%s], but received ${types.size}"'
              % (len(c.tparams), ', '.join(c.tparams)),
              '        }', '    }', '']
    else:
        L.append('internal class %s(moshi: Moshi) : JsonAdapter<%s>() {' % (adapter_class_name(c), self_t))
    L.append('    private val options: JsonReader.Options = JsonReader.Options.of(%s)' % ', '.join('"%s"' % p.key for p in props))
    for f, (kt, expr, key) in adapters.items():
        L.append('    private val %s: JsonAdapter<%s> =' % (f, kt))
        L.append('            moshi.adapter(%s, emptySet(), "%s")' % (expr, key))
    if use_defaults:
        L += ['', '    @Volatile', '    private var constructorRef: Constructor<%s>? = null' % self_t]
    L += ['', '    override fun fromJson(reader: JsonReader): %s {' % self_t]
    for p in ctor:
        t = p.type.kt(c.q).rstrip('?') + '?'
        # a primitive parameter needs a value that reflection can unbox, even when its default is used
        init = PRIMS[p.type.base()] if (use_defaults and p.default is not None and not p.type.nullable
                                        and p.type.base() in PRIMS) else 'null'
        L.append('        var %s: %s = %s' % (p.name, t, init))
    for p in body:
        L.append('        var %s: %s = null' % (p.name, p.type.kt(c.q).rstrip('?') + '?'))
        L.append('        var %sSet: Boolean = false' % p.name)
    masks = (len(ctor) + 31) // 32
    if use_defaults:
        L += ['        var mask%d = -1' % m for m in range(masks)]
    L += ['        reader.beginObject()', '        while (reader.hasNext()) {', '            when (reader.selectName(options)) {']
    for i, p in enumerate(props):
        read = '%s.fromJson(reader)' % p.adapter
        if not p.type.nullable:
            read += ' ?: throw Util.unexpectedNull("%s", "%s", reader)' % (p.name, p.key)
        extra = []
        if p.in_ctor and use_defaults and p.default is not None:
            k = ctor.index(p)
            extra.append('mask%d = mask%d and 0x%08x.toInt()' % (k // 32, k // 32, (~(1 << (k % 32))) & 0xffffffff))
        if not p.in_ctor:
            extra.append('%sSet = true' % p.name)
        if extra:
            L += ['                %d -> {' % i, '                    %s = %s' % (p.name, read)]
            L += ['                    ' + e for e in extra]
            L.append('                }')
        else:
            L.append('                %d -> %s = %s' % (i, p.name, read))
    L += ['                -1 -> {', '                    // Unknown name, skip it.', '                    reader.skipName()',
          '                    reader.skipValue()', '                }', '            }', '        }', '        reader.endObject()']

    def arg(p):
        if not p.type.nullable and p.default is None:
            return '%s ?: throw Util.missingProperty("%s", "%s", reader)' % (p.name, p.name, p.key)
        return p.name
    prefix = 'val instance = ' if body else 'return '
    if use_defaults:
        L += ['        val localConstructor: Constructor<%s>? = this.constructorRef' % self_t,
              '        val constructor: Constructor<%s>' % self_t,
              '        if (localConstructor == null) {']
        sig = [erased(p.type, c) for p in ctor] + ['Int::class.javaPrimitiveType'] * masks + ['Util.DEFAULT_CONSTRUCTOR_MARKER']
        lookup = '%s::class.java.getDeclaredConstructor(%s)' % (c.name, ', '.join(sig))
        if c.tparams:
            L += ['            @Suppress("UNCHECKED_CAST")',
                  '            constructor = %s as Constructor<%s>' % (lookup, self_t)]
        else:
            L.append('            constructor = ' + lookup)
        L += ['            this.constructorRef = constructor', '        } else {', '            constructor = localConstructor', '        }']
        args = [arg(p) for p in ctor] + ['mask%d' % m for m in range(masks)] + ['null']
        L.append('        %sconstructor.newInstance(' % prefix)
        L += ['            %s%s' % (a, ',' if k < len(args) - 1 else '') for k, a in enumerate(args)]
        L.append('        )')
    else:
        L.append('        %s%s(' % (prefix, c.name))
        L += ['            %s = %s%s' % (p.name, arg(p), ',' if k < len(ctor) - 1 else '') for k, p in enumerate(ctor)]
        L.append('        )')
    if body:
        for p in body:
            L.append('        if (%sSet) instance.%s = %s%s' % (p.name, p.name, p.name, '' if p.type.nullable else '!!'))
        L.append('        return instance')
    L += ['    }', '', '    override fun toJson(writer: JsonWriter, value: %s?) {' % self_t,
          '        if (value == null) {',
          '            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")',
          '        }', '        writer.beginObject()']
    for p in props:
        L += ['        writer.name("%s")' % p.key, '        %s.toJson(writer, value.%s)' % (p.adapter, p.name)]
    L += ['        writer.endObject()', '    }', '',
          '    override fun toString(): String = "GeneratedJsonAdapter(%s)"' % c.name, '}', '']
    return '\n'.join(L)


# ---------------------------------------------------------------- LoganSquare
def mapper_class_name(c):
    return '$'.join(c.chain) + '$$JsonObjectMapper'


def mapper_field(fq):
    n = fq.split('.')[-1]
    return n[:1].lower() + n[1:] + 'Mapper'


def read_value(t, c, mappers):
    """An expression reading the value at the parser's current token as t."""
    b = t.base()
    if b in PRIMS:
        e = {'Int': 'parser.valueAsInt', 'Long': 'parser.valueAsLong', 'Boolean': 'parser.valueAsBoolean',
             'Double': 'parser.valueAsDouble', 'Float': 'parser.valueAsDouble.toFloat()'}[b]
        return 'if (parser.currentToken() == JsonToken.VALUE_NULL) null else ' + e if t.nullable else e
    if b == 'String':
        return 'parser.getValueAsString(null)'
    if b == 'Any':
        mappers['Any'] = 'Any'
        return 'anyMapper.parse(parser)'
    fq = resolve(c, t.name)
    mappers[fq] = c.q(t.name)
    return '%s.parse(parser)' % mapper_field(fq)


def write_value(t, c, v):
    b = t.base()
    if b in PRIMS:
        return 'jsonGenerator.writeBoolean(%s)' % v if b == 'Boolean' else 'jsonGenerator.writeNumber(%s)' % v
    if b == 'String':
        return 'jsonGenerator.writeString(%s)' % v
    if b == 'Any':
        return 'anyMapper.serialize(%s, jsonGenerator, true)' % v
    return '%s.serialize(%s, jsonGenerator, true)' % (mapper_field(resolve(c, t.name)), v)


def gen_logan_field_parse(p, c, mappers, obj):
    t = p.type
    b = t.base()
    L = []
    if b in ('List', 'Map'):
        if b == 'List':
            it = t.args[0]
            L += ['if (parser.currentToken() == JsonToken.START_ARRAY) {',
                  '    val collection = ArrayList<%s>()' % it.kt(c.q),
                  '    while (parser.nextToken() != JsonToken.END_ARRAY) {',
                  ('        collection.add(%s)' if it.nullable else '        %s?.let { collection.add(it) }') % read_value(it, c, mappers),
                  '    }',
                  '    %s.%s = collection' % (obj, p.name)]
        else:
            vt = t.args[1]
            L += ['if (parser.currentToken() == JsonToken.START_OBJECT) {',
                  '    val map = HashMap<String, %s>()' % vt.kt(c.q),
                  '    while (parser.nextToken() != JsonToken.END_OBJECT) {',
                  '        val key = parser.text',
                  '        parser.nextToken()']
            if vt.nullable:
                L += ['        if (parser.currentToken() == JsonToken.VALUE_NULL) {', '            map[key] = null',
                      '        } else {', '            map[key] = %s' % read_value(vt, c, mappers), '        }']
            else:
                L += ['        if (parser.currentToken() != JsonToken.VALUE_NULL) {',
                      '            %s?.let { map[key] = it }' % read_value(vt, c, mappers), '        }']
            L += ['    }', '    %s.%s = map' % (obj, p.name)]
        # a value of another kind leaves a non-null collection at its initial value
        L += ['} else {', '    %s.%s = null' % (obj, p.name), '}'] if t.nullable else ['}']
    else:
        e = read_value(t, c, mappers)
        if not t.nullable and b not in PRIMS:
            L.append('%s?.let { %s.%s = it }' % (e, obj, p.name))
        else:
            L.append('%s.%s = %s' % (obj, p.name, e))
    return L


def gen_logan_field_write(p, c, obj):
    t = p.type
    b = t.base()
    L = ['val %s = %s.%s' % (p.name, obj, p.name)]
    body = ['jsonGenerator.writeFieldName("%s")' % p.key]
    if b in ('List', 'Map'):
        vt = t.args[0] if b == 'List' else t.args[1]
        if b == 'List':
            body += ['jsonGenerator.writeStartArray()', 'for (item in %s) {' % p.name]
        else:
            body += ['jsonGenerator.writeStartObject()', 'for ((key, item) in %s) {' % p.name, '    jsonGenerator.writeFieldName(key)']
        if vt.nullable:
            body += ['    if (item == null) jsonGenerator.writeNull() else %s' % write_value(vt, c, 'item')]
        else:
            body += ['    ' + write_value(vt, c, 'item')]
        body += ['}', 'jsonGenerator.writeEndArray()' if b == 'List' else 'jsonGenerator.writeEndObject()']
    else:
        body.append(write_value(t, c, p.name))
    if t.nullable:
        L += ['if (%s != null) {' % p.name] + ['    ' + x for x in body] + ['}']
    else:
        L += body
    return L


def gen_logan_model(c):
    mappers = {}
    obj = '`object`'
    parse = []
    for p in c.props:
        lines = gen_logan_field_parse(p, c, mappers, obj)
        if len(lines) == 1:
            parse.append('"%s" -> %s' % (p.key, lines[0]))
        else:
            parse += ['"%s" -> {' % p.key] + ['    ' + x for x in lines] + ['}']
    write = []
    for p in c.props:
        write += gen_logan_field_write(p, c, obj)
    imports = ['com.bluelinelabs.logansquare.JsonMapper']
    if mappers:
        imports.append('com.bluelinelabs.logansquare.LoganSquare')
    imports += ['com.fasterxml.jackson.core.JsonGenerator', 'com.fasterxml.jackson.core.JsonParser',
                'com.fasterxml.jackson.core.JsonToken']
    imports += sorted(fq for fq, written in mappers.items() if fq != 'Any' and '.' not in written
                      and fq.rsplit('.', 1)[0] != c.pkg)
    L = ['package ' + c.pkg, ''] + ['import ' + i for i in imports] + ['',
         '// LoganSquare finds this mapper by its class name.',
         'class `%s` : JsonMapper<%s>() {' % (mapper_class_name(c), c.name),
         '    override fun parse(parser: JsonParser): %s? {' % c.name,
         '        val %s = %s()' % (obj, c.name),
         '        if (parser.currentToken() == null) {', '            parser.nextToken()', '        }',
         '        if (parser.currentToken() != JsonToken.START_OBJECT) {', '            parser.skipChildren()',
         '            return null', '        }',
         '        while (parser.nextToken() != JsonToken.END_OBJECT) {', '            val fieldName = parser.currentName',
         '            parser.nextToken()', '            parseField(%s, fieldName, parser)' % obj,
         '            parser.skipChildren()', '        }', '        return %s' % obj, '    }', '',
         '    override fun parseField(%s: %s, fieldName: String?, parser: JsonParser) {' % (obj, c.name),
         '        when (fieldName) {']
    L += ['            ' + x for x in parse]
    L += ['        }', '    }', '',
          '    override fun serialize(%s: %s, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {' % (obj, c.name),
          '        if (writeStartAndEnd) {', '            jsonGenerator.writeStartObject()', '        }']
    L += ['        ' + x for x in write]
    L += ['        if (writeStartAndEnd) {', '            jsonGenerator.writeEndObject()', '        }', '    }']
    if mappers:
        L += ['', '    companion object {']
        for fq, written in sorted(mappers.items()):
            if fq == 'Any':
                L.append('        private val anyMapper = LoganSquare.mapperFor(Any::class.java)')
            else:
                L.append('        private val %s = LoganSquare.mapperFor(%s::class.java)' % (mapper_field(fq), written))
        L.append('    }')
    L += ['}', '']
    return '\n'.join(L), [fq for fq in mappers if fq != 'Any']


def gen_logan_response(c):
    """In the form of SocialUpdateApiResponse's mapper (a list result) or SocialUpdateDetailApiResponse's (one object)."""
    p = next(p for p in c.props if p.name == 'result')
    is_list = p.type.base() == 'List'
    ifq = resolve(c, (p.type.args[0] if is_list else p.type).name)
    iname = ifq.split('.')[-1]
    mf = mapper_field(ifq)
    n = c.name
    imports = (['app.prefs.AppHelpers'] if is_list else []) + [
        'com.bluelinelabs.logansquare.JsonMapper', 'com.bluelinelabs.logansquare.LoganSquare',
        'com.bluelinelabs.logansquare.ParameterizedType', 'com.fasterxml.jackson.core.JsonGenerator',
        'com.fasterxml.jackson.core.JsonParser', 'com.fasterxml.jackson.core.JsonToken',
        'velrato.android.common.data.api.response.BaseApiResponse', ifq]
    L = ['package ' + c.pkg, ''] + ['import ' + i for i in imports] + ['', '/**',
         ' * Maps %s: "result" is handled here, and every other field is passed to the' % n,
         ' * BaseApiResponse mapper.', ' */',
         'class `%s` : JsonMapper<%s>() {' % (mapper_class_name(c), n),
         '    private var parentObjectMapper = LoganSquare.mapperFor(object : ParameterizedType<BaseApiResponse<%s>>() {})' % iname,
         '', '    override fun parse(parser: JsonParser): %s? {' % n, '        val instance = %s()' % n, '',
         '        if (parser.currentToken == null) {', '            parser.nextToken()', '        }', '',
         '        // Input that is not a JSON object gives null, not an empty response.',
         '        if (parser.currentToken != JsonToken.START_OBJECT) {', '            parser.skipChildren()',
         '            return null', '        }', '',
         '        while (parser.nextToken() != JsonToken.END_OBJECT) {', '            val fieldName = parser.currentName',
         '            parser.nextToken()', '', '            parseField(instance, fieldName, parser)',
         '            parser.skipChildren()', '        }', '        return instance', '    }', '',
         '    override fun parseField(response: %s, s: String, parser: JsonParser) {' % n,
         '        if ("result".equals(s)) {']
    if is_list:
        L += ['            if (parser.currentToken == JsonToken.START_ARRAY) {',
              '                val list = ArrayList<%s>()' % iname,
              '                while (parser.nextToken() != JsonToken.END_ARRAY) {',
              '                    %s.parse(parser)?.let { list.add(it) }' % mf, '                }',
              '                response.result = list', '            } else {', '                response.result = null',
              '            }']
    else:
        L += ['            response.result = %s.parse(parser)' % mf]
    L += ['        } else {', '            parentObjectMapper.parseField(response, s, parser)', '        }', '    }', '',
          '    override fun serialize(response: %s, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {' % n,
          '        if (writeStartAndEnd) {', '            jsonGenerator.writeStartObject()', '        }', '',
          '        val result = response.result', '        if (result != null) {']
    if is_list:
        L += ['            for (model in AppHelpers.beginArrayField(jsonGenerator, "result", result)) {',
              '                %s.serialize(model, jsonGenerator, true)' % mf,
              '            }', '            jsonGenerator.writeEndArray()']
    else:
        L += ['            jsonGenerator.writeFieldName("result")', '            %s.serialize(result, jsonGenerator, true)' % mf]
    L += ['        }', '', '        // Base fields go into the same object, so this call passes false for writeStartAndEnd.',
          '        parentObjectMapper.serialize(response, jsonGenerator, false)',
          '        if (writeStartAndEnd) {', '            jsonGenerator.writeEndObject()', '        }', '    }', '',
          '    companion object {', '        private val %s = LoganSquare.mapperFor(%s::class.java)' % (mf, iname), '    }', '}', '']
    return '\n'.join(L), [ifq]


def exists(c, name):
    """A present adapter or mapper, also one whose file name lacks the `$$`."""
    return any(fn.startswith(name) or fn.startswith(name.replace('$$', '')) for fn in os.listdir(c.dir))


written = []
for fq, c in sorted(classes.items()):
    if c.annotated and not exists(c, adapter_class_name(c)):
        path = os.path.join(c.dir, adapter_class_name(c) + '.kt')
        open(path, 'w').write(gen_moshi(c))
        written.append(path)

todo = list(LOGAN_ROOTS)
done = set()
while todo:
    fq = todo.pop(0)
    if fq in done:
        continue
    done.add(fq)
    c = classes[fq]
    text, more = gen_logan_response(c) if fq in LOGAN_ROOTS else gen_logan_model(c)
    todo += more
    if not exists(c, mapper_class_name(c)):
        path = os.path.join(c.dir, mapper_class_name(c) + '.kt')
        open(path, 'w').write(text)
        written.append(path)
print('\n'.join(written))
