<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>БИС-Аудит: HelloWorldPage</title></head>
<body data-module="${moduleName}"><h1>БИС-Аудит</h1><p>Модуль: HelloWorldPage</p></body>
</html>
