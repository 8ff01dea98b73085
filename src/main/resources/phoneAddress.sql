-- Makes phoneAddress.db, which AddressService reads: sqlite3 phoneAddress.db < phoneAddress.sql
create table province(_id integer primary key, name text);
create table city(_id integer primary key, name text, provinceid integer, areacode text);
create table address(mobileprefix text, cityid integer);
insert into province values(1,'北京'),(2,'江苏'),(3,'广东'),(4,'上海');
insert into city values(1,'北京',1,'010'),(2,'南京',2,'025'),(3,'苏州',2,'0512'),(4,'广州',3,'020'),(5,'深圳',3,'0755'),(6,'上海',4,'021');
insert into address values('1380010',1),('1391234',2),('1502551',3),('1860200',4),('1881234',5),('1352100',6);
