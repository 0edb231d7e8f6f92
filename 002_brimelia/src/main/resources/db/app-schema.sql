-- Дополнения схемы собственной базы, которые Hibernate не выводит из сущностей (выполняется после обновления схемы):
-- фильтры @FilterJoinTable (User.roles, User.notices) накладывают условие IsDeleted на таблицы связей.
ALTER TABLE fhd__User_Role ADD COLUMN IF NOT EXISTS IsDeleted bit NOT NULL DEFAULT 0;
ALTER TABLE fhd__Notice_User ADD COLUMN IF NOT EXISTS IsDeleted bit NOT NULL DEFAULT 0;
-- Представления (ru.brimelia.views в spring/databases.xml), через которые читаются связи NPA с организациями и значения элементов структуры нарушения.
CREATE OR REPLACE VIEW nsi__NVA_SPR_AUD_NPA_Organization AS SELECT ID_NPA, ID_Organization FROM nsi__NVA_SPR_AUD_Organization_REF_NPA WHERE IsDeleted = 0;
CREATE OR REPLACE VIEW nsi__NVA_SPR_FKAU_ViolationStructureGroup AS SELECT m.Id AS Element_ID, v.Id AS Value_ID FROM nsi__NVA_SPR_FKAU_ViolationStructure m JOIN nsi__NVA_SPR_FKAU_ViolationStructure v ON v.Id_Grup = m.Id_Grup;
