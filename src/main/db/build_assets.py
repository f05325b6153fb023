#!/usr/bin/env python3
"""Builds the app's assets into target/assets: copies src/main/assets, writes the growth tables (growth_tables.py)
and turns each recipe database seed
src/main/db/<file>.sql (e.g. BabyFood.sqlite.new.sql) into the SQLite file <file>. A second copy of each database,
whose info.version is one higher, goes to target/server-db/ (with that version in <file>.version) for the backend
replacement to serve as the newer one."""
import glob, os, shutil, sqlite3

import growth_tables

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', '..')
assets = os.path.join(root, 'target', 'assets')
server = os.path.join(root, 'target', 'server-db')
shutil.rmtree(assets, ignore_errors=True)
shutil.rmtree(server, ignore_errors=True)
os.makedirs(server)
src_assets = os.path.join(root, 'src', 'main', 'assets')
if os.path.isdir(src_assets):
	shutil.copytree(src_assets, assets)
else:
	os.makedirs(assets)
growth_tables.main(assets)
for seed in sorted(glob.glob(os.path.join(root, 'src', 'main', 'db', '*.sql'))):
	name = os.path.basename(seed)[:-len('.sql')]
	for target, newer in ((os.path.join(assets, name), False), (os.path.join(server, name), True)):
		db = sqlite3.connect(target)
		with open(seed, encoding='utf-8') as f:
			db.executescript(f.read())
		if newer:
			db.execute('update info set version = version + 1')
			with open(target + '.version', 'w') as v:
				v.write(str(db.execute('select version from info').fetchone()[0]))
		db.commit()
		db.close()
