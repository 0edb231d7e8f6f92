<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>БИС-Аудит: учетная запись</title></head>
<body><h1>БИС-Аудит</h1><p>${message}</p></body>
</html>
