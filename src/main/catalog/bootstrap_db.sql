-- The catalogue the app ships (assets/bootstrap_db.sqlite, made by the build with sqlite3).
-- Column order matters: Product.fetchMercuryCodeNewEntriesFor reads `p`.*, `psc`.* by index.
CREATE TABLE `Product` (`mercuryCode` TEXT PRIMARY KEY, `order` INTEGER, `name` TEXT, `shortDescription` TEXT, `disclaimer` TEXT, `hasTechnicalSpecs` INTEGER, `positioningStatement` TEXT, `archived` INTEGER, `url` TEXT, `modificationDate` TEXT);
CREATE TABLE `ProductSubCategory` (`mercuryCode` TEXT, `category` TEXT, `subcategory` TEXT);
CREATE TABLE `UniqueSellingPoint` (`mercuryCode` TEXT, `order` INTEGER, `description` TEXT);
CREATE TABLE `Feature` (`mercuryCode` TEXT, `order` INTEGER, `title` TEXT, `content` TEXT);
CREATE TABLE `Footnote` (`mercuryCode` TEXT, `order` INTEGER, `title` TEXT, `content` TEXT);
CREATE TABLE `HeaderElement` (`mercuryCode` TEXT, `order` INTEGER, `header` TEXT);
CREATE TABLE `StandardElement` (`mercuryCode` TEXT, `headerElementOrder` INTEGER, `order` INTEGER, `title` TEXT, `content` TEXT);
CREATE TABLE `ProductRelation` (`mercuryCode` TEXT, `relatedMercuryCode` TEXT);
CREATE TABLE `Link` (`category` TEXT, `order` INTEGER, `name` TEXT, `description` TEXT, `address` TEXT, `icon` TEXT);
CREATE TABLE `GlossaryTerm` (`name` TEXT, `explanation` TEXT);

INSERT INTO `Product` VALUES
 ('D100', 1, 'Reflex D100', 'Reflex da 24 megapixel per chi inizia.', 'Immagini a scopo illustrativo.', 1, 'Per i primi passi nella fotografia', 0, 'https://www.catalogo.example.org/reflex-d100', '2010-01-10 09:00:00'),
 ('D50', 2, 'Reflex D50', 'Reflex da 18 megapixel.', '', 0, 'La reflex di ieri', 1, 'https://www.catalogo.example.org/reflex-d50', '2009-03-01 09:00:00'),
 ('M20', 1, 'Mirrorless M20', 'Mirrorless compatta con mirino elettronico.', '', 0, 'Leggera e veloce', 0, 'https://www.catalogo.example.org/mirrorless-m20', '2010-02-01 09:00:00'),
 ('Z2470', 1, 'Obiettivo Z 24-70mm', 'Zoom standard luminoso.', '', 0, 'Lo zoom di tutti i giorni', 0, 'https://www.catalogo.example.org/z-24-70', '2010-02-15 09:00:00'),
 ('F50', 1, 'Obiettivo F 50mm', 'Focale fissa luminosa.', '', 0, 'Ritratti nitidi', 0, '', '2010-02-20 09:00:00'),
 ('S60', 1, 'Flash S60', 'Flash a slitta con testa orientabile.', '', 0, 'Luce dove serve', 0, 'https://www.catalogo.example.org/flash-s60', '2010-03-01 09:00:00'),
 ('BT10', 1, 'Batteria BT-10', 'Batteria ricaricabile agli ioni di litio.', '', 0, 'Energia per tutto il giorno', 0, 'https://www.catalogo.example.org/bt-10', '2010-03-10 09:00:00'),
 ('CH10', 2, 'Caricabatterie CH-10', 'Caricabatterie per BT-10.', '', 0, 'Ricarica rapida', 0, '', '2010-03-10 09:00:00'),
 ('UV58', 1, 'Filtro UV 58mm', 'Filtro protettivo per obiettivi da 58 mm.', '', 0, 'Protezione per la lente', 0, '', '2010-03-12 09:00:00'),
 ('SD1', 1, 'Diffusore SD-1', 'Diffusore per flash a slitta.', '', 0, 'Luce morbida', 0, '', '2010-03-15 09:00:00'),
 ('C10', 1, 'Compatta C10', 'Compatta con zoom 5x e sensore da 1 pollice.', '', 0, 'Sempre in tasca', 0, 'https://www.catalogo.example.org/compatta-c10', '2009-11-01 09:00:00'),
 ('P1000', 1, 'Stampante P1000', 'Stampante fotografica A2 a dodici inchiostri.', '', 0, 'Stampe da galleria', 0, 'https://www.catalogo.example.org/stampante-p1000', '2009-11-01 09:00:00'),
 ('INK1', 1, 'Cartuccia INK-1', 'Cartuccia di inchiostro nero fotografico.', '', 0, 'Neri profondi', 0, '', '2009-11-01 09:00:00');

INSERT INTO `ProductSubCategory` VALUES
 ('D100', 'Fotocamere', 'EOS Fotocamere Reflex Digitali'),
 ('D50', 'Fotocamere', 'EOS Fotocamere Reflex Digitali'),
 ('M20', 'Fotocamere', 'Mirrorless'),
 ('Z2470', 'Obiettivi EF', 'Obiettivi Zoom'),
 ('F50', 'Obiettivi EF', 'Obiettivi Focale Fissa'),
 ('S60', 'Flash', 'Speedlite Flash'),
 ('BT10', 'Accessori per reflex', 'Batterie'),
 ('CH10', 'Accessori per reflex', 'Caricabatterie'),
 ('UV58', 'Accessori per obiettivi', 'Filtri'),
 ('SD1', 'Accessori per flash', 'Accessori per flash'),
 ('C10', 'Fotocamere', 'Compatte Premium'),
 ('P1000', 'Stampanti', 'Stampanti Fotografiche Professionali'),
 ('INK1', 'Consumabili', 'Inchiostri');

INSERT INTO `UniqueSellingPoint` VALUES
 ('D100', 1, 'Sensore da 24 megapixel'),
 ('D100', 2, 'Video Full HD');

INSERT INTO `Feature` VALUES
 ('D100', 1, 'Autofocus', 'Nove punti AF con punto centrale a croce.'),
 ('D100', 2, 'Monitor', 'Monitor LCD da 3 pollici.');

INSERT INTO `Footnote` VALUES
 ('D100', 1, '*', 'Durata della batteria misurata secondo lo standard CIPA.');

INSERT INTO `HeaderElement` VALUES
 ('D100', 1, 'Sensore'),
 ('D100', 2, 'Alimentazione');

INSERT INTO `StandardElement` VALUES
 ('D100', 1, 1, 'Tipo', 'CMOS APS-C'),
 ('D100', 1, 2, 'Pixel effettivi', '24,1 milioni'),
 ('D100', 2, 1, 'Batteria', 'BT-10*');

INSERT INTO `ProductRelation` VALUES
 ('D100', 'BT10'),
 ('D100', 'CH10'),
 ('BT10', 'D100');

INSERT INTO `Link` VALUES
 ('chooseproducts', 1, 'Scegli la tua fotocamera', 'Confronta i modelli', 'http://www.catalogo.example.org/choose/cameras', ''),
 ('beinspired', 1, 'Idee per fotografare', 'Tecniche e ispirazioni', 'http://www.catalogo.example.org/inspire', ''),
 ('links', 1, 'Centri di riparazione', 'Assistenza in Italia', 'http://www.catalogo.example.org/support/repair', ''),
 ('links', 2, 'Download', 'Software e manuali', 'http://www.catalogo.example.org/support/download', ''),
 ('links', 3, 'Guida rapida', 'Manuale in PDF', 'http://www.catalogo.example.org/files/quick_guide.pdf', ''),
 ('appcanonandroid', 1, 'Photo Companion', 'App per imparare a fotografare', 'https://apps.example.org/store/apps/details?id=example.photocompanion', 'ic_photo_companion.png'),
 ('appcanonandroid', 2, 'Camera Connect', 'Comanda la fotocamera dallo smartphone', 'https://apps.example.org/store/apps/details?id=example.cameraconnect', 'ic_camera_connect.png'),
 ('appcanonandroid', 3, 'Album', 'Le tue foto', 'https://apps.example.org/store/apps/details?id=example.album', ''),
 ('lensBook', 1, 'Lens Book', 'Il catalogo degli obiettivi (PDF)', 'http://www.catalogo.example.org/files/lens_book.pdf', '');

INSERT INTO `GlossaryTerm` VALUES
 ('Apertura', 'Diametro del diaframma, espresso in numeri f.'),
 ('ISO', 'Sensibilita del sensore alla luce.'),
 ('Tempo di posa', 'Durata dell''esposizione del sensore alla luce.');
