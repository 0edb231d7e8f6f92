-- Дополнения схемы собственной базы, которые Hibernate не выводит из сущностей (выполняется после обновления схемы):
-- фильтры @FilterJoinTable (User.roles, User.notices) накладывают условие IsDeleted на таблицы связей.
ALTER TABLE fhd__User_Role ADD COLUMN IF NOT EXISTS IsDeleted bit NOT NULL DEFAULT 0;
ALTER TABLE fhd__Notice_User ADD COLUMN IF NOT EXISTS IsDeleted bit NOT NULL DEFAULT 0;
