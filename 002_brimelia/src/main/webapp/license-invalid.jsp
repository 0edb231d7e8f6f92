<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>БИС-Аудит: лицензия недействительна</title></head>
<body><h1>Лицензия недействительна</h1><p>Лицензия на БИС-Аудит отсутствует или истекла. Обратитесь к поставщику.</p></body>
</html>
