<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>БИС-Аудит</title></head>
<body><h1>БИС-Аудит</h1><p>Версия ${version} от ${lastModified}</p></body>
</html>
