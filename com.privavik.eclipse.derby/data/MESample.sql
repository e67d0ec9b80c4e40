-- The sample database: schema CLASSICCARS of the profile's user, built by ij at build time.
CONNECT 'jdbc:derby:myeclipse;create=true;user=classiccars';

CREATE TABLE CUSTOMER (
	CUSTOMERNUMBER INTEGER NOT NULL PRIMARY KEY,
	CUSTOMERNAME VARCHAR(50) NOT NULL,
	CITY VARCHAR(50),
	COUNTRY VARCHAR(50)
);
INSERT INTO CUSTOMER VALUES
	(103, 'Atelier graphique', 'Nantes', 'France'),
	(112, 'Signal Gift Stores', 'Las Vegas', 'USA'),
	(114, 'Australian Collectors, Co.', 'Melbourne', 'Australia');

CREATE TABLE PRODUCT (
	PRODUCTCODE VARCHAR(15) NOT NULL PRIMARY KEY,
	PRODUCTNAME VARCHAR(70) NOT NULL,
	PRODUCTLINE VARCHAR(50),
	BUYPRICE DECIMAL(10,2)
);
INSERT INTO PRODUCT VALUES
	('S10_1678', '1969 Harley Davidson Ultimate Chopper', 'Motorcycles', 48.81),
	('S10_1949', '1952 Alpine Renault 1300', 'Classic Cars', 98.58),
	('S12_1099', '1968 Ford Mustang', 'Classic Cars', 95.34);

DISCONNECT;
CONNECT 'jdbc:derby:myeclipse;shutdown=true';
