// Разбор одной строки текста НПА: заголовок структурного элемента в начале строки
// ("Глава 1.", "Статья 5.1.", "IV.", "2)", "а)"), затем произвольный текст.
grammar FZ;

line        : headerfull? .*? EOF ;

headerfull  : headernames hnumbers?
            | hnumbers
            ;

headernames : SECTION | SUBSECTION | CHAPTER | PARAGRAPH | ARTICLE | PART | CLAUSE | SUBCLAUSE | APPENDIX ;

hnumbers    : ( ARABICNUMBER | ROMANNUMBER | LETTER ) ( DOT ARABICNUMBER )* ( DOT | RPAREN )? ;

// Названия элементов, без учёта регистра
SECTION      : [Рр][Аа][Зз][Дд][Ее][Лл] ;
SUBSECTION   : [Пп][Оо][Дд][Рр][Аа][Зз][Дд][Ее][Лл] ;
CHAPTER      : [Гг][Лл][Аа][Вв][Аа] ;
PARAGRAPH    : [Пп][Аа][Рр][Аа][Гг][Рр][Аа][Фф] ;
ARTICLE      : [Сс][Тт][Аа][Тт][Ьь][Яя] ;
PART         : [Чч][Аа][Сс][Тт][Ьь] ;
CLAUSE       : [Пп][Уу][Нн][Кк][Тт] ;
SUBCLAUSE    : [Пп][Оо][Дд][Пп][Уу][Нн][Кк][Тт] ;
APPENDIX     : [Пп][Рр][Ии][Лл][Оо][Жж][Ее][Нн][Ии][Ее] ;

ARABICNUMBER : [0-9]+ ;
ROMANNUMBER  : [IVXLCDM]+ ;
// буквенная нумерация: "а)", "б)"
LETTER       : [а-яёa-z] ;
WORD         : [а-яА-ЯёЁa-zA-Z]+ ;
DOT          : '.' ;
RPAREN       : ')' ;
WS           : [ \t\r\n\u00A0]+ -> skip ;
OTHER        : . ;
