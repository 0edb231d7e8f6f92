-- Заменитель базы ФОИС (в ФОИС это MSSQL): табличные функции бюджетных ассигнований, которые вызывает BA_Service,
-- вычисляют свои строки из таблицы-заменителя BA_Rows (строки изменений БА по документам).
-- source: 'RSP' - уточнённая роспись, 'RR' - реестр расходных обязательств; status - статус документа.
CREATE TABLE IF NOT EXISTS BA_Rows (
	CODE_BP varchar(20) NOT NULL,
	Code_glava varchar(3), Code_razdel varchar(4), Code_statia varchar(10), Code_vid varchar(3), Code_Kosgu varchar(3),
	code_dep varchar(20),
	G1 numeric(18, 2) DEFAULT 0, G2 numeric(18, 2) DEFAULT 0, G3 numeric(18, 2) DEFAULT 0,
	Date_Doc date NOT NULL,
	Source varchar(3) NOT NULL DEFAULT 'RSP',
	Status varchar(2) NOT NULL DEFAULT '7'
);

CREATE OR REPLACE FUNCTION Utoch_BA_ByDate_F(onDate timestamp)
RETURNS TABLE (CODE_BP varchar, Code_glava varchar, Code_razdel varchar, Code_statia varchar, Code_vid varchar,
	Code_Kosgu varchar, code_dep varchar, G1 numeric, G2 numeric, G3 numeric) AS '
	SELECT r.CODE_BP, r.Code_glava, r.Code_razdel, r.Code_statia, r.Code_vid, r.Code_Kosgu, r.code_dep, r.G1, r.G2, r.G3
	FROM BA_Rows r WHERE r.Source = ''RSP'' AND r.Date_Doc <= onDate
' LANGUAGE sql STABLE;

CREATE OR REPLACE FUNCTION Utoch_RR_BA_ByDate_F(onDate timestamp)
RETURNS TABLE (CODE_BP varchar, Code_glava varchar, Code_razdel varchar, Code_statia varchar, Code_vid varchar,
	Code_Kosgu varchar, code_dep varchar, G1 numeric, G2 numeric, G3 numeric) AS '
	SELECT r.CODE_BP, r.Code_glava, r.Code_razdel, r.Code_statia, r.Code_vid, r.Code_Kosgu, r.code_dep, r.G1, r.G2, r.G3
	FROM BA_Rows r WHERE r.Source = ''RR'' AND r.Date_Doc <= onDate
' LANGUAGE sql STABLE;

CREATE OR REPLACE FUNCTION RR_BA_Status_ByDate(onDate timestamp, statusFrom varchar, statusTo varchar)
RETURNS TABLE (CODE_BP varchar, Code_glava varchar, Code_razdel varchar, Code_statia varchar, Code_vid varchar,
	Code_Kosgu varchar, code_dep varchar, G1 numeric, G2 numeric, G3 numeric) AS '
	SELECT r.CODE_BP, r.Code_glava, r.Code_razdel, r.Code_statia, r.Code_vid, r.Code_Kosgu, r.code_dep, r.G1, r.G2, r.G3
	FROM BA_Rows r WHERE r.Source = ''RR'' AND r.Date_Doc <= onDate AND r.Status BETWEEN statusFrom AND statusTo
' LANGUAGE sql STABLE;

-- LEN из MSSQL (RRInfoService): длина строки без завершающих пробелов
CREATE OR REPLACE FUNCTION LEN(s varchar) RETURNS integer AS '
	SELECT length(rtrim(s))
' LANGUAGE sql IMMUTABLE;
