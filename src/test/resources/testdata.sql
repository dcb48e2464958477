INSERT INTO kategorie VALUES ('k1', 'Suppen'), ('k2', 'Hauptgerichte'), ('k3', 'Desserts');
INSERT INTO rezept (id, name, rating, anzahl, anzahltyp, zubereitungszeit, sonstiges, text, createuser, createdate)
    VALUES ('r1', 'Käsesuppe', 4, '4', 'Portionen', '45', '', 'Käse reiben
Suppe kochen', 'anna', '2024-01-02 10:30:00'),
    ('r2', 'Pudding', NULL, NULL, NULL, NULL, 'kalt', NULL, NULL, NULL);
INSERT INTO rezept (id, name, cloud) VALUES ('c1', 'Curry', TRUE);
INSERT INTO rezept_kategorie VALUES ('r1', 'k1'), ('r1', 'k2'), ('c1', 'k2'), ('r2', 'k3');
INSERT INTO bild VALUES ('r1', 'r1.png');
INSERT INTO zutat VALUES ('z1', 'r1', '200', 'g', 'Käse'), ('z2', 'r1', 'etwas', NULL, 'Salz'), ('z3', 'r2', '500', 'ml', 'Milch');
