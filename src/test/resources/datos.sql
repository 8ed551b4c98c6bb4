-- Filas de prueba: las de id 1 son del pais 6 (centro 1) y las de id 2 del pais 26 (centro 2)
INSERT INTO centros VALUES (1, 'Centro Madrid', 1001, 6), (2, 'Centre Paris', 2002, 26);
INSERT INTO acciones_cupones VALUES (1, 1, '2024-03-05 09:07:00', 6), (2, 2, '2024-11-25 18:30:45', 26);
INSERT INTO contactos_centros VALUES (1, 1, 'Ana', 6), (2, 2, 'Zoé', 26);
INSERT INTO convocatorias VALUES (1, 1, '2024-01-09', 6), (2, 2, '2024-10-15', 26);
INSERT INTO cupones VALUES (1, 1, 1, '2024-02-01 10:00:00', 6), (2, 2, 2, '2024-02-02 11:00:00', 26);
INSERT INTO cursos VALUES (1, 'Curso d''inglés', 12.50, 6), (2, 'Cours d''espagnol', 99.99, 26);
INSERT INTO ficheros VALUES (1, 1, NULL, 'a.bin', 'bin', NULL, 5, X'abcdef0123', NULL, NULL, NULL, 'admin', 'admin', NULL, 6),
	(2, 2, 'l''acte', 'b.txt', 'txt', 'text/plain', 3, X'616263', NULL, '', 7, 'admin', 'admin', 'x', 26);
INSERT INTO instalaciones VALUES (1, 1, 'Calle Mayor 1', 6), (2, 2, 'Rue de Rivoli 1', 26);
INSERT INTO mails VALUES (1, 'Hola', 6), (2, 'Bonjour', 26);
INSERT INTO mails_ficheros VALUES (1, 1), (2, 2);
INSERT INTO personas VALUES (1, 'Juan', 'juan@example.com'), (2, 'Marie', 'marie@example.com');
INSERT INTO plantillas VALUES (1, 'Plantilla', 6), (2, 'Modèle', 26);
INSERT INTO plantillas_ficheros VALUES (1, 1), (2, 2);
INSERT INTO resultados_cupones VALUES (1, 1, 'Matriculado', 6), (2, 2, 'Inscrit', 26);
INSERT INTO suscripciones_bolsa_empleo VALUES (1, 1, '2024-05-06', 6), (2, 2, '2024-06-07', 26);
INSERT INTO carpetas_busqueda VALUES (1, 'Todos'), (2, 'Pendientes');
INSERT INTO categorias VALUES (1, 'Idiomas'), (2, 'Informática');
INSERT INTO eventos_calendario VALUES (1, 'Reunión', '2024-04-01 12:00:00'), (2, 'Examen', '2024-04-02 09:30:00');
INSERT INTO imparticiones VALUES (1, 'Presencial'), (2, 'Online');
INSERT INTO promociones VALUES (1, 'Verano'), (2, 'Invierno');
INSERT INTO sys_parameters VALUES (1, 9, 'a'), (2, 9, 'b');
INSERT INTO usuarios VALUES (1, 'admin', 's3cr''eto'), (2, 'otro', 'clave');
