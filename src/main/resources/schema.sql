-- Lokale Rezeptdatenbank; cloud markiert ein Rezept, das auf dem Server liegt
CREATE TABLE IF NOT EXISTS rezept (id VARCHAR PRIMARY KEY, name VARCHAR, rating INT, cloud BOOLEAN DEFAULT FALSE,
    anzahl VARCHAR, anzahltyp VARCHAR, zubereitungszeit VARCHAR, sonstiges VARCHAR, text VARCHAR,
    createuser VARCHAR, createdate TIMESTAMP, changedate TIMESTAMP);
CREATE TABLE IF NOT EXISTS kategorie (id VARCHAR PRIMARY KEY, name VARCHAR);
CREATE TABLE IF NOT EXISTS rezept_kategorie (rezept_id VARCHAR REFERENCES rezept, kategorie_id VARCHAR REFERENCES kategorie);
CREATE TABLE IF NOT EXISTS bild (rezept_id VARCHAR REFERENCES rezept, imagepath VARCHAR);
CREATE TABLE IF NOT EXISTS zutat (id VARCHAR PRIMARY KEY, rezept_id VARCHAR REFERENCES rezept, menge VARCHAR, einheit VARCHAR, name VARCHAR);
