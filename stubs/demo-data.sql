-- Demo data for the start command: what a small central server might hold. Not used by tests.
INSERT INTO tblUsers (UID, LoginName, Password, FirstName, LastName, Designation, Role) VALUES
 (1, 'asha', 'demo', 'Asha', 'Rao', 'Site Engineer', 'Checker'),
 (2, 'ravi', 'demo', 'Ravi', 'Das', 'Supervisor', 'SubContractor'),
 (3, 'meena', 'demo', 'Meena', 'Iyer', 'QA Manager', 'Quality'),
 (4, 'store', 'demo', 'Sunil', 'Kale', 'Store Keeper', 'Maker'),
 (5, 'dev', 'demo', 'Dev', 'Shah', 'Building Engineer', 'Management');
INSERT INTO tblProject (PID, ProjectName) VALUES (1, 'Tower Park'), (2, 'River View');
INSERT INTO tblUserMapping (UID, PrjID, PrjAccess, QaAccess, HseAccess, SnagAccess, ObsAccess, BoqAccess, PmAccess, MatAccess, DlrAccess) VALUES
 (1, 1, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y'),
 (1, 2, 'Y', 'Y', 'N', 'Y', 'N', 'N', 'Y', 'Y', 'N'),
 (2, 1, 'Y', 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y', 'N'),
 (3, 1, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y'),
 (4, 1, 'Y', 'N', 'N', 'N', 'N', 'N', 'N', 'Y', 'N'),
 (5, 1, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y');
INSERT INTO tblCompany (compID, compCode, compName) VALUES (10, 'ACME', 'Acme Builders'), (11, 'BETA', 'Beta Civil Works');
INSERT INTO tblPivotCompanyDisc (CompID, PID) VALUES (10, 1), (11, 1), (10, 2);
INSERT INTO tblUserTabIDMapping (UserID, TabID, Locked, DeviceID) VALUES (1, 21, 'N', ''), (2, 22, 'N', ''), (3, 23, 'N', ''), (4, 24, 'N', ''), (5, 25, 'N', '');
INSERT INTO tblLevel1 (Level1ID, level1Name, pid) VALUES (1, 'Tower A', 1), (2, 'Tower B', 1), (3, 'Block C', 2);
INSERT INTO tblLevel2 (Level2ID, level2Name, Level1ID, pid) VALUES (1, 'Floor 1', 1, 1), (2, 'Floor 2', 1, 1), (3, 'Floor 1', 2, 1);
INSERT INTO tblMatCategory (CategoryID, CategoryName) VALUES (1, 'Civil');
INSERT INTO tblMatGroup (GroupID, CategoryID, GroupName, SampleFreq) VALUES (1, 1, 'Cement', 'One bag per 50'), (2, 1, 'Steel', 'One bar per lot');
INSERT INTO tblMatItem (ItemID, GroupID, ItemName, Description) VALUES (1, 1, 'Grade marking', ''), (2, 1, 'Bag weight', ''), (3, 2, 'Bar diameter', '');
INSERT INTO tblWpWorkMain (MainID, PrjID, TabID, Level1ID, Contractor, RaisedBy, IntimatedTo, Status, NextActionBy, OrigDate, Notes) VALUES
 (1, 1, 21, 1, 10, 2, 1, 'New', 'C', '2026-12-01 09:00:00', 'Hot work, level 1'),
 (2, 1, 21, 1, 10, 2, 1, 'Open', 'C', '2026-12-02 09:00:00', 'Work at height'),
 (3, 1, 21, 2, 11, 2, 1, 'Issued', 'M', '2026-12-03 09:00:00', 'Excavation'),
 (4, 1, 21, 2, 11, 2, 1, 'Closed', 'M', '2026-11-20 09:00:00', 'Scaffolding'),
 (5, 1, 21, 1, 11, 2, 1, 'Re-Open', 'M', '2026-12-04 09:00:00', 'Confined space'),
 (6, 1, 21, 2, 10, 2, 1, 'RequestForClosure', 'C', '2026-12-05 09:00:00', 'Electrical isolation');
INSERT INTO tblMatWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, RaisedBy, ChkdBy, OrigDate, ChkdDate, CategoryID, GroupID, Notes, Contractor, Status, Vendor, VehicleNo, BrandName, ChallanNo, Spec, IntimatedTo, IntimatedToKL, NextActionBy, Quantity, Unit, AcceptedQty) VALUES
 (1, 1, 21, 0, 1, 1, 4, 4, '2026-12-10 10:00:00', '2026-12-10 10:00:00', 1, 1, 'Delivered at gate 2', 10, 'New', 'CemCo', 'MH12AB1234', 'UltraCem', 'CH-101', 'OPC 53', 1, 3, 'C', 200, 'Bags', 0),
 (2, 1, 21, 0, 1, 2, 4, 1, '2026-12-11 11:00:00', '2026-12-12 09:00:00', 1, 2, 'Rebar lot 7', 10, 'Approved', 'SteelCo', 'MH12CD5678', 'TMT', 'CH-102', 'Fe 500', 1, 3, 'R', 5, 'Tonnes', 0),
 (3, 1, 21, 1, 2, 3, 4, 1, '2026-12-09 08:00:00', '2026-12-11 08:00:00', 1, 1, 'Damp bags', 11, 'Rejected', 'CemCo', 'MH12EF9012', 'UltraCem', 'CH-099', 'OPC 43', 1, 3, 'M', 100, 'Bags', 0);
INSERT INTO tblMatWorkSub (InspID, MainID, PrjID, TabID, GroupID, ItemID, Cycle, ChkdBy, ChkdDate, CurrentStatus, Status_Cont) VALUES
 (1, 1, 1, 21, 1, 1, 0, 4, '2026-12-10 10:00:00', 'New', ''),
 (2, 1, 1, 21, 1, 2, 0, 4, '2026-12-10 10:00:00', 'New', ''),
 (3, 2, 1, 21, 2, 3, 0, 1, '2026-12-12 09:00:00', 'Closed', '');
INSERT INTO tblPivotMatImage (ImageID, InspID, ItemID, PrjID, TabID, ImageName, New, AuditTrail_ID, Cycle) VALUES (1, 1, 1, 1, 21, 'mat-gate.png', 'N', 0, 0);
