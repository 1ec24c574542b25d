-- The sample update catalogue: the shipped one (bootstrap_db.sql) plus what this adds.
INSERT INTO `Product` VALUES ('D200', 0, 'Reflex D200', 'Reflex da 32 megapixel.', '', 0, 'La nuova reflex', 0, 'https://www.catalogo.example.org/reflex-d200', '2026-12-01 09:00:00');
INSERT INTO `ProductSubCategory` VALUES ('D200', 'Fotocamere', 'EOS Fotocamere Reflex Digitali');
