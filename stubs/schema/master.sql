-- Central schema of the SQL Server stand-in: users, mappings, projects, companies, levels, devices, versions.

CREATE TABLE tblUsers (
    UID INT PRIMARY KEY,
    LoginName NVARCHAR(100),
    Password NVARCHAR(100),
    FirstName NVARCHAR(100),
    LastName NVARCHAR(100),
    Designation NVARCHAR(100),
    Role NVARCHAR(50)
);

CREATE TABLE tblUserMapping (
    UID INT,
    PrjID INT,
    PrjAccess NVARCHAR(10),
    QaAccess NVARCHAR(10),
    HseAccess NVARCHAR(10),
    SnagAccess NVARCHAR(10),
    ObsAccess NVARCHAR(10),
    BoqAccess NVARCHAR(10),
    PmAccess NVARCHAR(10),
    MatAccess NVARCHAR(10),
    DlrAccess NVARCHAR(10)
);

CREATE TABLE tblProject (
    PID INT PRIMARY KEY,
    ProjectName NVARCHAR(200)
);

CREATE TABLE tblCompany (
    compID INT PRIMARY KEY,
    compCode NVARCHAR(50),
    compName NVARCHAR(200)
);

CREATE TABLE tblPivotCompanyDisc (
    CompID INT,
    PID INT
);

CREATE TABLE tblDbNames (
    DeviceID NVARCHAR(100),
    DbName NVARCHAR(200)
);

CREATE TABLE tblUserTabIDMapping (
    UserID INT,
    TabID INT,
    Locked NVARCHAR(1),
    DeviceID NVARCHAR(100)
);

CREATE TABLE tblUpdationList (
    VerNo NVARCHAR(50),
    tblName NVARCHAR(100)
);

CREATE TABLE tblLevel1 (
    Level1ID INT PRIMARY KEY,
    level1Name NVARCHAR(200),
    pid INT
);

CREATE TABLE tblLevel2 (
    Level2ID INT PRIMARY KEY,
    level2Name NVARCHAR(200),
    Level1ID INT,
    pid INT
);

CREATE TABLE tblLevel3 (
    Level3ID INT PRIMARY KEY,
    level3Name NVARCHAR(200),
    Level2ID INT,
    pid INT
);

CREATE TABLE tblLevel4 (
    Level4ID INT PRIMARY KEY,
    level4Name NVARCHAR(200),
    Level3ID INT,
    pid INT
);

CREATE TABLE tblLevel5 (
    Level5ID INT PRIMARY KEY,
    level5Name NVARCHAR(200),
    Level4ID INT,
    pid INT
);

CREATE TABLE tblLevel6 (
    Level6ID INT PRIMARY KEY,
    level6Name NVARCHAR(200),
    Level5ID INT,
    pid INT
);

CREATE TABLE tblWorkPermits (
    PrmtID INT PRIMARY KEY,
    PrjID INT,
    WPChecklistID INT,
    ContractorID INT,
    RaisedBy INT,
    Level1ID INT,
    Level2ID INT,
    Level3ID INT,
    Level4ID INT,
    Level5ID INT,
    Level6ID INT,
    Status NVARCHAR(50),
    ExtReq NVARCHAR(1)
);

CREATE TABLE tblWorkers (
    WorkerID INT PRIMARY KEY,
    PrmtID INT,
    WorkerName NVARCHAR(200)
);
