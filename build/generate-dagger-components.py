#!/usr/bin/env python3
"""Writes DaggerFitnessActivityComponent.kt and DaggerFitnessFragmentComponent.kt in the form of the
other Dagger components: field injection of each target that the component interfaces declare, with
the objects built from their @Inject fields, the ApplicationComponent getters and the modules.
usage: build/generate-dagger-components.py src/main/java/ activity|fragment (prints what it could not resolve)"""
import re, os, sys
J = sys.argv[1] if len(sys.argv) > 1 else 'src/main/java/'
C = 'velrato/android/virtuagym/data/injection/component/'

KT_DEFAULT = {'Boolean', 'Int', 'Long', 'String', 'Float', 'Double', 'Any', 'Unit', 'List', 'Map', 'Set',
              'MutableList', 'MutableMap', 'Array'}

# ---------- index of the project's classes ----------
classes = {}   # fqn -> dict(file, src, pkg, imports, name, kind, body)
def strip_comments(s):
    s = re.sub(r'/\*.*?\*/', lambda m: '\n' * m.group(0).count('\n'), s, flags=re.S)
    return re.sub(r'//[^\n]*', '', s)
for root, _, fs in os.walk(J):
    for fn in fs:
        if not (fn.endswith('.kt') or fn.endswith('.java')):
            continue
        p = os.path.join(root, fn)
        src = strip_comments(open(p, errors='ignore').read())
        pm = re.search(r'^\s*package\s+([\w.]+)', src, re.M)
        if not pm:
            continue
        pkg = pm.group(1)
        imports = {}
        for m in re.finditer(r'^\s*import\s+([\w.]+)(?:\s+as\s+(\w+))?\s*;?\s*$', src, re.M):
            imports[m.group(2) or m.group(1).split('.')[-1]] = m.group(1)
        # top-level and nested class declarations with their brace ranges
        for m in re.finditer(r'^([ \t]*)((?:[\w@]+(?:\([^)]*\))?\s+)*)(class|interface|object)\s+(\w+)', src, re.M):
            name = m.group(4)
            indent = len(m.group(1).expandtabs(4))
            # find owner chain by indentation (nested classes)
            classes.setdefault((p, m.start()), None)
            classes[(p, m.start())] = dict(file=p, src=src, pkg=pkg, imports=imports, name=name,
                                             kind=m.group(3), mods=m.group(2), indent=indent, pos=m.start())
byfq = {}
for key, c in list(classes.items()):
    # outer chain: previous declarations in the same file with smaller indent
    chain = [c['name']]
    ind = c['indent']
    for _, enclosing in sorted(((k, v) for k, v in classes.items() if k[0] == c['file'] and k[1] < c['pos']), key=lambda x: -x[0][1]):
        if enclosing['indent'] < ind:
            chain.insert(0, enclosing['name']); ind = enclosing['indent']
            if ind == 0:
                break
    c['fq'] = c['pkg'] + '.' + '.'.join(chain)
    byfq.setdefault(c['fq'], c)

def decl_text(c):
    """The class header and body (to the matching brace)."""
    s = c['src']; i = c['pos']
    # header until '{' at depth 0 or end of line without '{'
    depth = 0; j = i
    while j < len(s):
        ch = s[j]
        if ch == '(': depth += 1
        elif ch == ')': depth -= 1
        elif ch == '{' and depth == 0:
            break
        elif ch == '\n' and depth == 0 and not s[i:j].rstrip().endswith((',', ':', '(')) and '{' not in s[j:j+200].split('\n')[1:2][0:1] and not re.match(r'\s*(@Inject\s+)?constructor\b', s[j+1:]) and s[j+1:].lstrip().startswith(('class ', 'fun ', 'val ', 'var ', '@', 'private', 'internal', 'data ', 'object ', 'interface ', 'enum ', 'open ', 'abstract ', 'sealed ', 'companion')):
            return s[i:j], ''
        j += 1
    header = s[i:j]
    if j >= len(s):
        return header, ''
    d = 0; k = j
    while k < len(s):
        if s[k] == '{': d += 1
        elif s[k] == '}':
            d -= 1
            if d == 0:
                break
        k += 1
    return header, s[j + 1:k]

def resolve(c, t):
    t = t.strip().rstrip('?').strip()
    t = re.sub(r'<.*>', '', t)
    head = t.split('.')[0]
    if head in c['imports']:
        fq = c['imports'][head] + t[len(head):]
    elif t in byfq:
        fq = t
    else:
        # same package or nested in this file's classes
        cand = c['pkg'] + '.' + t
        if cand in byfq:
            fq = cand
        else:
            # nested inside outer class of c
            outer = c['fq']
            fq = None
            while '.' in outer:
                if outer + '.' + t in byfq:
                    fq = outer + '.' + t; break
                outer = outer.rsplit('.', 1)[0]
            if fq is None:
                fq = ('kotlin.' + t) if head in KT_DEFAULT else ('?' + c['pkg'] + '.' + t)
    return fq

def info(fq):
    c = byfq.get(fq)
    if c is None:
        return None
    if 'hdr' not in c:
        hdr, body = decl_text(c)
        c['hdr'], c['body'] = hdr, body
        # supertypes
        sup = None
        java = c['file'].endswith('.java')
        if java:
            m = re.search(r'\bextends\s+([\w.]+)', hdr)
            sup = m.group(1) if m and c['kind'] == 'class' else None
        else:
            m = re.search(r'\)\s*:\s*([\w.]+)\s*\(|^[^(]*?:\s*([\w.]+)\s*\(', hdr.replace('\n', ' '))
            if m:
                sup = m.group(1) or m.group(2)
        c['super'] = resolve(c, sup) if sup else None
        # inject fields declared directly in the body (not in nested classes: depth 0 only)
        flat = []; d = 0; cur = ''
        for ch in body:
            if ch == '{':
                d += 1
            elif ch == '}':
                d -= 1
            elif d == 0:
                cur += ch
        c['flat'] = cur
        fields = []
        if java:
            for m in re.finditer(r'@Inject\s+(?:public\s+|protected\s+)?([\w.]+)\s+(\w+)\s*;', cur):
                fields.append((m.group(2), resolve(c, m.group(1)), m.group(1)))
        else:
            for m in re.finditer(r'@(?:field:)?Inject\b(?:\s*\n?\s*)(?:(?:internal|public|protected|open|override|lateinit|@JvmField)\s+)*var\s+(\w+)\s*:\s*([\w.<>?]+(?:<[^=\n]*>)?\??)', cur):
                fields.append((m.group(1), resolve(c, m.group(2)), m.group(2)))
        c['fields'] = fields
        # constructor params of an @Inject constructor (Kotlin primary)
        params = []
        if not java:
            m = re.search(r'@Inject\s+constructor\s*\((.*?)\)\s*(?::|\{|$)', hdr, re.S)
            if m and m.group(1).strip():
                for pm in re.finditer(r'(?:val|var)?\s*(\w+)\s*:\s*([\w.<>?]+)', m.group(1)):
                    params.append((pm.group(1), resolve(c, pm.group(2)), pm.group(2)))
        c['params'] = params
        c['scoped'] = bool(re.search(r'@(App)?(Activity|Fragment)Scope\b|@Singleton\b', c['mods'] + hdr))
    return c

def all_fields(fq, seen=None):
    out = []
    while fq and fq in byfq:
        c = info(fq)
        out = c['fields'] + out
        fq = c['super']
    # drop duplicates by name (subclass wins)
    res = {}; order = []
    for n, t, raw in out:
        if n not in res:
            order.append(n)
        res[n] = (t, raw)
    return [(n,) + res[n] for n in order]

# ---------- provisions ----------
def app_provisions():
    src = strip_comments(open(J + 'velrato/android/common/injection/component/ApplicationComponent.kt').read())
    c = dict(src=src, pkg='velrato.android.common.injection.component', fq='velrato.android.common.injection.component.ApplicationComponent',
             imports={m.group(1).split('.')[-1]: m.group(1) for m in re.finditer(r'^import ([\w.]+)$', src, re.M)})
    prov = {}
    for m in re.finditer(r'(@Application\s+)?fun\s+(get\w+)\(\)\s*:\s*([\w.]+)', src):
        fq = resolve(c, m.group(3))
        if m.group(1):
            continue
        prov[fq] = 'applicationComponent.%s()' % m.group(2)
    return prov

def main():
    mode = sys.argv[2] if len(sys.argv) > 2 else 'activity'
    prov = app_provisions()
    if mode == 'activity':
        comp = 'FitnessActivityComponent'; mod = 'appActivityModule'; modcls = 'AppActivityModule'
        iface_files = [C + 'FitnessActivityComponent.kt', 'velrato/android/common/injection/component/ActivityComponent.kt',
                       'velrato/android/ui/activity/injection/component/ActivityUIActivityComponent.kt',
                       'velrato/android/features/vod/injection/component/VideoWorkoutActivityComponent.kt',
                       'velrato/android/features/achievements/injection/component/AchievementsActivityComponent.kt',
                       'velrato/android/features/habits/injection/component/HabitActivityComponent.kt']
        modprov = {'android.content.Context': 'Context', 'android.app.Activity': 'Activity',
                   'androidx.fragment.app.FragmentActivity': 'FragmentActivity',
                   'androidx.appcompat.app.AppCompatActivity': 'AppCompatActivity',
                   'androidx.lifecycle.Lifecycle': 'Lifecycle',
                   'com.android.billingclient.api.BillingClient.Builder': 'BillingClientBuilder'}
        extra_modules = [('fitnessProgressModule', 'FitnessProgressModule', 'velrato.android.virtuagym.data.injection.module.FitnessProgressModule')]
    else:
        comp = 'FitnessFragmentComponent'; mod = 'appFragmentModule'; modcls = 'AppFragmentModule'
        iface_files = [C + 'FitnessFragmentComponent.kt', 'velrato/android/common/injection/component/FragmentComponent.kt',
                       'velrato/android/ui/activity/injection/component/ActivityUIFragmentComponent.kt',
                       'velrato/android/features/vod/injection/component/VideoWorkoutFragmentComponent.kt',
                       'velrato/android/features/achievements/injection/component/AchievementsFragmentComponent.kt',
                       'velrato/android/features/habits/injection/component/HabitFragmentComponent.kt']
        modprov = {'android.content.Context': 'Context', 'android.app.Activity': 'Activity',
                   'androidx.fragment.app.FragmentActivity': 'FragmentActivity',
                   'androidx.lifecycle.Lifecycle': 'Lifecycle'}
        extra_modules = []
    modpkg = 'velrato.android.common.injection.module.app'
    imports = set(['velrato.android.common.injection.component.ApplicationComponent', modpkg + '.' + modcls])
    for m in extra_modules:
        imports.add(m[2])
    # module provider expressions
    provexpr = {}
    for fq, short in modprov.items():
        fac = '%s_%s%sFactory' % (modcls, 'Provide' if short == 'BillingClientBuilder' else 'Provides', short)
        facfile = [J + modpkg.replace('.', '/') + '/' + fac + ext for ext in ('.kt', '.java')]
        facfile = [f for f in facfile if os.path.exists(f)]
        if facfile:
            imports.add(modpkg + '.' + fac)
            static = re.search(r'public static \w+ (\w+)\(\w+ \w+\)', open(facfile[0]).read())
            if static:
                provexpr[fq] = '%s.%s(%s)' % (fac, static.group(1), mod)
            elif facfile[0].endswith('.kt'):
                provexpr[fq] = '%s(%s).get()' % (fac, mod)
            else:
                provexpr[fq] = '%s(%s).get() as %s' % (fac, mod, fq.split('.')[-1] if short != 'BillingClientBuilder' else 'BillingClient.Builder')
                imports.add(fq if short != 'BillingClientBuilder' else 'com.android.billingclient.api.BillingClient')
    extra_bind = {}
    if mode == 'activity':
        imports.add('velrato.android.virtuagym.data.injection.module.FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory')
        extra_bind['velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory'] = (
            'FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory.providesBodyMetricDialogFactory(fitnessProgressModule, %s)',
            'velrato.android.virtuagym.presentation.screen.progress.FitnessBodyMetricDialogFactory')
    nav = 'velrato.android.virtuagym.presentation.navigation.Navigator'
    extra_bind['velrato.android.common.presentation.navigation.ICoachNavigator'] = (
        'FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory.provideCoachNavigator(FitnessLibraryNavigationModule(), %s)', nav)
    extra_bind['velrato.android.common.presentation.navigation.IProNavigator'] = (
        'FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(FitnessLibraryNavigationModule(), %s)', nav)

    helpers = {}   # fq -> (name, code)
    unresolved = {}
    scoped_props = {}

    def simple(fq):
        return fq.split('.')[-1]

    used_simple = {}

    def typename(fq):
        top_simple = fq.split('.')[-1]
        known = byfq.get(fq)
        if known is not None:
            top_simple = fq[len(known['pkg']) + 1:].split('.')[0]
            top_fq = known['pkg'] + '.' + top_simple
        else:
            top_fq = fq
        if used_simple.setdefault(top_simple, top_fq) != top_fq:
            return fq
        return imported_name(fq)

    def imported_name(fq):
        # the nested name as written after import of the outermost class
        parts = fq.split('.')
        for k in range(len(parts), 0, -1):
            if '.'.join(parts[:k]) in byfq or k == len(parts) - 0:
                pass
        # import the top-level class
        c = byfq.get(fq)
        if c is not None:
            top = c['pkg'] + '.' + fq[len(c['pkg']) + 1:].split('.')[0]
            imports.add(top)
            return fq[len(c['pkg']) + 1:]
        imports.add(fq)
        return simple(fq)

    def expr(fq, raw, stack):
        if fq in provexpr:
            return provexpr[fq]
        if fq in prov:
            typename(fq)
            return prov[fq]
        if fq in extra_bind:
            tmpl, impl = extra_bind[fq]
            for f in ('FitnessLibraryNavigationModule', 'FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory',
                      'FitnessLibraryNavigationModule_ProvideProNavigatorFactory'):
                if f in tmpl:
                    imports.add('velrato.android.virtuagym.data.injection.module.' + f)
            return tmpl % expr(impl, simple(impl), stack)
        c = info(fq) if fq in byfq else None
        if c is None:
            # a class not written yet: built with its no-argument constructor until it exists
            fq = fq.lstrip('?')
            unresolved.setdefault(fq, raw)
            return '%s()' % typename(fq)
        if c['kind'] != 'class' or re.search(r'\babstract\b', c['mods']):
            unresolved.setdefault(fq + ' (not a concrete class)', raw)
            return 'TODO_%s' % simple(fq)
        name = 'create' + fq[len(c['pkg']) + 1:].replace('.', '')
        if fq in stack:
            unresolved.setdefault(fq + ' (cycle)', raw)
            return name + '()'
        if fq not in helpers:
            helpers[fq] = None
            tn = typename(fq)
            args = ', '.join(expr(pf, param_raw, stack + [fq]) for _, pf, param_raw in c['params'])
            flds = all_fields(fq)
            lines = []
            for n, ft, field_raw in flds:
                lines.append('            %s = %s' % (n, expr(ft, field_raw, stack + [fq])))
            if lines:
                code = '    private fun %s(): %s = %s(%s).apply {\n%s\n        }\n' % (name, tn, tn, args, '\n'.join(lines))
            else:
                code = '    private fun %s(): %s = %s(%s)\n' % (name, tn, tn, args)
            if c['scoped']:
                pname = name[len('create'):]
                pname = pname[0].lower() + pname[1:]
                code = code.replace('private fun %s(): %s = ' % (name, tn), 'private val %s: %s by lazy {\n        ' % (pname, tn), 1)
                code = code.rstrip('\n') + '\n    }\n'
                helpers[fq] = (pname, code)
            else:
                helpers[fq] = (name + '()', code)
        return helpers[fq][0]

    # interface methods
    methods = []
    for f in iface_files:
        if not os.path.exists(J + f):
            continue
        src = strip_comments(open(J + f).read())
        c = dict(src=src, pkg=re.search(r'^package ([\w.]+)', src, re.M).group(1), fq='',
                 imports={m.group(1).split('.')[-1]: m.group(1) for m in re.finditer(r'^import ([\w.]+)$', src, re.M)})
        c['fq'] = c['pkg'] + '.X'
        for m in re.finditer(r'\bfun\s+(\w+)\s*\(\s*(\w+)\s*:\s*([\w.]+)\??\s*\)', src):
            methods.append((m.group(1), m.group(2), resolve(c, m.group(3)), m.group(3)))
    out_methods = []
    missing_targets = []
    for name, pn, fq, raw in methods:
        tn = typename(fq) if not fq.startswith('?') else raw
        if fq not in byfq:
            missing_targets.append(fq)
            out_methods.append('    override fun %s(%s: %s) {\n    }\n' % (name, pn, tn))
            continue
        lines = ['        %s.%s = %s' % (pn, n, expr(ft, field_raw, [fq])) for n, ft, field_raw in all_fields(fq)]
        body = '\n'.join(lines)
        out_methods.append('    override fun %s(%s: %s) {\n%s\n    }\n' % (name, pn, tn, body) if lines else
                           '    override fun %s(%s: %s) {\n    }\n' % (name, pn, tn))
    cls = 'Dagger' + comp
    mods = [('applicationComponent', 'ApplicationComponent'), (mod, modcls)] + [(a, b) for a, b, _ in extra_modules]
    imp = sorted(i for i in imports if not i.startswith('?') and not i.startswith('kotlin.') and
                 not i.startswith('velrato.android.virtuagym.data.injection.component.'))
    o = ['package velrato.android.virtuagym.data.injection.component', '']
    o += ['import ' + i for i in imp]
    o += ['', '/**', ' * Sets the injected fields of each target of %s and builds the objects they depend on:' % comp,
          ' * app-wide values come from applicationComponent, the %s and its lifecycle from %s.' % ('activity' if mode == 'activity' else 'fragment', mod),
          ' */', 'class %s(' % cls]
    o += [',\n'.join('    val %s: %s' % m for m in mods), ') : %s {' % comp, '']
    o += out_methods
    for fq in sorted(helpers):
        if helpers[fq]:
            o.append(helpers[fq][1])
    o += ['    class Builder {']
    o += ['        var %s: %s? = null' % m for m in mods]
    o += ['']
    for a, b in mods:
        o += ['        fun %s(%s: %s) = apply { this.%s = %s }' % (a, a, b, a, a), '']
    args = []
    for a, b in mods:
        args.append('            %s!!' % a if b in ('ApplicationComponent', modcls) else '            %s ?: %s()' % (a, b))
    o += ['        fun build(): %s = %s(' % (cls, cls), ',\n'.join(args), '        )', '    }', '',
          '    companion object {', '        fun builder(): Builder = Builder()', '    }', '}', '']
    open(J + C + cls + '.kt', 'w').write('\n'.join(o))
    for k, v in sorted(unresolved.items()):
        print('UNRESOLVED', k, v, file=sys.stderr)
    for t in missing_targets:
        print('MISSING TARGET', t, file=sys.stderr)

main()
