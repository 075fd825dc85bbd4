#!/usr/bin/env python3
# git merge driver for build/excluded.txt: a line stays only if neither side removed it; lines either side added are kept
import sys
o, a, b = (open(p).read().splitlines() for p in sys.argv[1:4])
so, sa, sb = set(o), set(a), set(b)
keep = [l for l in o if l in sa and l in sb]
added = [l for l in a if l not in so] + [l for l in b if l not in so and l not in sa]
res = sorted(set(keep + added), key=lambda l: (l.startswith('unnamed/'), l))
open(sys.argv[2], 'w').write('\n'.join(res) + '\n')
