-- Esquema MySQL de la BBDD softmagister con las tablas que migra Launcher
CREATE DATABASE softmagister;
USE softmagister;

CREATE TABLE acciones_cupones (id_accion_cupon INT PRIMARY KEY, id_cupon INT, fecha DATETIME, pais_origen INT);
CREATE TABLE carpetas_busqueda (id_carpeta INT PRIMARY KEY, nombre VARCHAR(255));
CREATE TABLE categorias (id_categoria INT PRIMARY KEY, nombre VARCHAR(255));
CREATE TABLE centros (id_centro INT PRIMARY KEY, nombre VARCHAR(255), id_centro_gl DECIMAL(10,0), pais_origen INT);
CREATE TABLE contactos_centros (id_contacto INT PRIMARY KEY, id_centro INT, nombre VARCHAR(255), pais_origen INT);
CREATE TABLE convocatorias (id_convocatoria INT PRIMARY KEY, id_curso INT, fecha_inicio DATE, pais_origen INT);
CREATE TABLE cupones (id_cupon INT PRIMARY KEY, id_persona INT, id_curso INT, fecha DATETIME, pais_origen INT);
CREATE TABLE cursos (id_curso INT PRIMARY KEY, nombre VARCHAR(255), precio DECIMAL(10,2), pais_origen INT);
CREATE TABLE eventos_calendario (id_evento INT PRIMARY KEY, descripcion VARCHAR(255), fecha DATETIME);
CREATE TABLE ficheros (id_fichero INT PRIMARY KEY, id_centro INT NOT NULL, descripcion VARCHAR(255),
	nombre VARCHAR(255) NOT NULL, extension VARCHAR(10), tipo_mime VARCHAR(100), tamano INT NOT NULL, contenido LONGBLOB,
	ruta VARCHAR(255), observaciones VARCHAR(255), id_carpeta INT, usuario_alta VARCHAR(50) NOT NULL,
	usuario_modificacion VARCHAR(50) NOT NULL, palabras_clave VARCHAR(255), pais_origen INT);
CREATE TABLE imparticiones (id_imparticion INT PRIMARY KEY, nombre VARCHAR(255));
CREATE TABLE instalaciones (id_instalacion INT PRIMARY KEY, id_centro INT, direccion VARCHAR(255), pais_origen INT);
CREATE TABLE mails (id_mail INT PRIMARY KEY, asunto VARCHAR(255), pais_origen INT);
CREATE TABLE mails_ficheros (id_mail INT, id_fichero INT, PRIMARY KEY (id_mail, id_fichero));
CREATE TABLE personas (id_persona INT PRIMARY KEY, nombre VARCHAR(255), email VARCHAR(255));
CREATE TABLE plantillas (id_plantilla INT PRIMARY KEY, nombre VARCHAR(255), pais_origen INT);
CREATE TABLE plantillas_ficheros (id_plantilla INT, id_fichero INT, PRIMARY KEY (id_plantilla, id_fichero));
CREATE TABLE promociones (id_promocion INT PRIMARY KEY, nombre VARCHAR(255));
CREATE TABLE resultados_cupones (id_resultado INT PRIMARY KEY, id_cupon INT, nombre VARCHAR(255), pais_origen INT);
CREATE TABLE suscripciones_bolsa_empleo (id_suscripcion INT PRIMARY KEY, id_persona INT, fecha_alta DATE, pais_origen INT);
CREATE TABLE sys_parameters (id_parametro INT PRIMARY KEY, id_centro DECIMAL(10,0), valor VARCHAR(255));
CREATE TABLE usuarios (id_usuario INT PRIMARY KEY, nombre VARCHAR(255), password VARCHAR(255));
