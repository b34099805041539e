-- The bundled database (res/raw/hc): the build runs `sqlite3 <raw/hc> < src/main/db/hc.sql`.
-- One table for each DAO and for the SQL in the code, columns named as the entity fields
-- (com.rennotia.healthcenter.db.entity), and a few rows of reference data.
-- State: 1 deleted, below 1000 not yet synced, 1000 synced.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- User logs (BaseLogEntity: Key, State, CreatedStamp, LastUpdatedStamp, TargetUserKey,
-- EndpointLocalCreatedStamp, EndpointLocalLastUpdatedStamp)
CREATE TABLE FeverLog (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	TemperatureDegree TEXT);
CREATE TABLE BloodPressureLog (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	MaximumPressure INTEGER DEFAULT 0, MinimumPressure INTEGER DEFAULT 0);
CREATE TABLE BloodSugarLog (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	BloodSugarValue TEXT, IsBeforeMeal INTEGER DEFAULT 0, BGTimeState INTEGER DEFAULT 0);
CREATE TABLE BodyExercise (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	ExerciseType INTEGER DEFAULT 0, Strength INTEGER DEFAULT 0, DurationInMinute INTEGER DEFAULT 0);
CREATE TABLE BodyWeightLog (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	BodyWeightInKg TEXT);
CREATE TABLE MealLog (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	Text TEXT, BinaryKey TEXT, BinarySHA1 TEXT, ByteBase64String TEXT, MealOption INTEGER DEFAULT 0);
CREATE TABLE SymptomLog (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	ICDKey TEXT, TriggerId INTEGER DEFAULT 0, Strength INTEGER DEFAULT 0, Duration INTEGER DEFAULT 0);
CREATE TABLE LabTestLog (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	IndicatorPanel TEXT);
CREATE TABLE SurveyLogWithAdvice (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, EndpointLocalCreatedStamp TEXT, EndpointLocalLastUpdatedStamp TEXT,
	SurveyKey TEXT, SurveyWithAdviceInfo TEXT, OverallScore INTEGER DEFAULT 0);

-- Doses and drug reminders (BaseEntity: Key, State, CreatedStamp, LastUpdatedStamp)
CREATE TABLE DoseLog (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	DrugRemindKey TEXT, CreatedBy TEXT, Amount TEXT, Comments TEXT, IsScheduled INTEGER DEFAULT 0,
	RemindStamp TEXT, DoseStamp TEXT, DeviceLocalCreatedStamp TEXT, DeviceLocalLastUpdatedStamp TEXT);
CREATE TABLE DrugRemind (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, CreatedBy TEXT, DrugName TEXT, Amount TEXT, Unit TEXT, DoseTimePin TEXT);

-- Reminders, alerts, tips
CREATE TABLE LogReminder (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	UserKey TEXT, LogType INTEGER DEFAULT 0, ReminderStamp TEXT, ReminderStatus INTEGER DEFAULT 0);
CREATE TABLE LogReminderConfig (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	UserKey TEXT, LogType INTEGER DEFAULT 0, IsShow INTEGER DEFAULT 0, IsNotify INTEGER DEFAULT 0,
	IsDaily INTEGER DEFAULT 0, Daily TEXT, Scheduled TEXT);
CREATE TABLE LoggerAlert (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	LogType INTEGER DEFAULT 0, Item TEXT, GreatEqual REAL DEFAULT 0, GreatThan REAL DEFAULT 0,
	LessEqual REAL DEFAULT 0, LessThan REAL DEFAULT 0, Content TEXT);
-- Alert thresholds (LogType 1 blood glucose, 2 blood pressure, 6 weight by BMI); a logger shows the
-- Content of the row whose thresholds the value crosses.
INSERT INTO LoggerAlert (Key, State, CreatedStamp, LastUpdatedStamp, LogType, Item, GreatEqual, GreatThan, LessEqual, LessThan, Content) VALUES
('A1', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:00.000Z', 1, 'FBG', 0, 0, 0, 3.9, 'Fasting blood glucose is low. Eat something with sugar and measure again in 15 minutes.'),
('A2', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:01.000Z', 1, 'FBG', 6.1, 0, 7.0, 0, 'Fasting blood glucose is above normal. Keep to your diet and measure again tomorrow.'),
('A3', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:02.000Z', 1, 'FBG', 0, 7.0, 0, 0, 'Fasting blood glucose is high. Talk to your doctor if it stays high.'),
('A4', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:03.000Z', 1, '2hPG', 0, 0, 0, 3.9, 'Blood glucose after the meal is low. Eat something with sugar.'),
('A5', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:04.000Z', 1, '2hPG', 0, 11.1, 0, 0, 'Blood glucose after the meal is high. Talk to your doctor if it stays high.'),
('A6', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:05.000Z', 2, 'SBP', 0, 140, 0, 0, 'Systolic pressure is high.'),
('A7', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:06.000Z', 2, 'SBP', 0, 0, 0, 90, 'Systolic pressure is low.'),
('A8', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:07.000Z', 2, 'DBP', 0, 90, 0, 0, 'Diastolic pressure is high.'),
('A9', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:08.000Z', 2, 'DBP', 0, 0, 0, 60, 'Diastolic pressure is low.'),
('A10', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:09.000Z', 6, 'BMI', 28, 0, 0, 0, 'Your BMI is in the obese range.'),
('A11', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:10.000Z', 6, 'BMI', 0, 0, 0, 18.5, 'Your BMI is below the normal range.');
CREATE TABLE RobotTips (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	TargetUserKey TEXT, Content TEXT);
CREATE TABLE DataSyncTime (TargetUserKey TEXT PRIMARY KEY, LastSyncStamp TEXT);

-- Lists synced from the server, with a few rows to start from. CommonDiseaseNameDao.queryOneLevel
-- reads Count as the number of sub-diseases.
CREATE TABLE CommonDiseaseName (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	ParentKey TEXT DEFAULT '', Name TEXT, CultureInfo TEXT, ThirdPartyIdentity TEXT, IsMain INTEGER DEFAULT 1,
	DiseaseNames TEXT, Count INTEGER DEFAULT 0);
INSERT INTO CommonDiseaseName (Key, State, CreatedStamp, LastUpdatedStamp, ParentKey, Name, CultureInfo, ThirdPartyIdentity, IsMain, DiseaseNames) VALUES
('D003920', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:00.000Z', '', 'Diabetes Mellitus', 'en-US', 'D003920', 1,
	'[{"CultureInfo":"en-US","Name":"Diabetes"},{"CultureInfo":"zh-CN","Name":"糖尿病"}]'),
('D003922', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:01.000Z', 'D003920', 'Type 1 Diabetes', 'en-US', 'D003922', 1,
	'[{"CultureInfo":"en-US","Name":"Type 1 diabetes"},{"CultureInfo":"zh-CN","Name":"1型糖尿病"}]'),
('D003924', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:02.000Z', 'D003920', 'Type 2 Diabetes', 'en-US', 'D003924', 1,
	'[{"CultureInfo":"en-US","Name":"Type 2 diabetes"},{"CultureInfo":"zh-CN","Name":"2型糖尿病"}]'),
('D016640', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:03.000Z', 'D003920', 'Gestational Diabetes', 'en-US', 'D016640', 1,
	'[{"CultureInfo":"en-US","Name":"Gestational diabetes"},{"CultureInfo":"zh-CN","Name":"妊娠糖尿病"}]'),
('D006973', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:04.000Z', '', 'Hypertension', 'en-US', 'D006973', 1,
	'[{"CultureInfo":"en-US","Name":"Hypertension"},{"CultureInfo":"zh-CN","Name":"高血压"}]'),
('D002318', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:05.000Z', '', 'Cardiovascular Diseases', 'en-US', 'D002318', 0,
	'[{"CultureInfo":"en-US","Name":"Cardiovascular disease"},{"CultureInfo":"zh-CN","Name":"心血管疾病"}]'),
('D003327', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:06.000Z', 'D002318', 'Coronary Disease', 'en-US', 'D003327', 0,
	'[{"CultureInfo":"en-US","Name":"Coronary heart disease"},{"CultureInfo":"zh-CN","Name":"冠心病"}]'),
('D000787', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:07.000Z', 'D003327', 'Angina Pectoris', 'en-US', 'D000787', 0,
	'[{"CultureInfo":"en-US","Name":"Angina"},{"CultureInfo":"zh-CN","Name":"心绞痛"}]'),
('D009203', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:08.000Z', 'D003327', 'Myocardial Infarction', 'en-US', 'D009203', 0,
	'[{"CultureInfo":"en-US","Name":"Myocardial infarction"},{"CultureInfo":"zh-CN","Name":"心肌梗死"}]'),
('D001249', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:09.000Z', '', 'Asthma', 'en-US', 'D001249', 0,
	'[{"CultureInfo":"en-US","Name":"Asthma"},{"CultureInfo":"zh-CN","Name":"哮喘"}]');

CREATE TABLE Surgery (Key TEXT PRIMARY KEY, State INTEGER DEFAULT 0, CreatedStamp TEXT, LastUpdatedStamp TEXT,
	NameEN TEXT, NameCN TEXT);
INSERT INTO Surgery (Key, State, CreatedStamp, LastUpdatedStamp, NameEN, NameCN) VALUES
('1', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:00.000Z', 'Appendectomy', '阑尾切除术'),
('2', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:01.000Z', 'Cholecystectomy', '胆囊切除术'),
('3', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:02.000Z', 'Coronary artery bypass', '冠状动脉搭桥术'),
('4', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:03.000Z', 'Cataract surgery', '白内障手术'),
('5', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:04.000Z', 'Caesarean section', '剖宫产'),
('6', 1000, '2014-01-01T00:00:00.000Z', '2014-01-01T00:00:05.000Z', 'Hernia repair', '疝修补术');

-- Reference lists
CREATE TABLE CountryList (CountryKey TEXT, CountryName TEXT, CountryTelCode TEXT, CountryISO2Code TEXT,
	CultureInfo TEXT, Sort INTEGER DEFAULT 3);
INSERT INTO CountryList VALUES
('CHN', 'China', '86', 'CN', 'en-US', 1),
('USA', 'United States', '1', 'US', 'en-US', 2),
('GBR', 'United Kingdom', '44', 'GB', 'en-US', 3),
('JPN', 'Japan', '81', 'JP', 'en-US', 3),
('HKG', 'Hong Kong', '852', 'HK', 'en-US', 3),
('CAN', 'Canada', '1', 'CA', 'en-US', 3),
('AUS', 'Australia', '61', 'AU', 'en-US', 3),
('CHN', '中国', '86', 'CN', 'zh-CN', 1),
('USA', '美国', '1', 'US', 'zh-CN', 2),
('GBR', '英国', '44', 'GB', 'zh-CN', 3),
('JPN', '日本', '81', 'JP', 'zh-CN', 3),
('HKG', '中国香港', '852', 'HK', 'zh-CN', 3),
('CAN', '加拿大', '1', 'CA', 'zh-CN', 3),
('AUS', '澳大利亚', '61', 'AU', 'zh-CN', 3);

CREATE TABLE Geography_en_us (Key TEXT PRIMARY KEY, ParentKey TEXT, Name TEXT, TierValue TEXT);
INSERT INTO Geography_en_us VALUES
('110000', 'CHN', 'Beijing', '3'),
('110101', '110000', 'Dongcheng District', '4'),
('110108', '110000', 'Haidian District', '4'),
('310000', 'CHN', 'Shanghai', '3'),
('310101', '310000', 'Huangpu District', '4'),
('310115', '310000', 'Pudong New Area', '4'),
('440000', 'CHN', 'Guangdong', '3'),
('440100', '440000', 'Guangzhou', '4'),
('440300', '440000', 'Shenzhen', '4'),
('330000', 'CHN', 'Zhejiang', '3'),
('330100', '330000', 'Hangzhou', '4'),
('330200', '330000', 'Ningbo', '4');
CREATE TABLE Geography_zh_cn (Key TEXT PRIMARY KEY, ParentKey TEXT, Name TEXT, TierValue TEXT);
INSERT INTO Geography_zh_cn VALUES
('110000', 'CHN', '北京', '3'),
('110101', '110000', '东城区', '4'),
('110108', '110000', '海淀区', '4'),
('310000', 'CHN', '上海', '3'),
('310101', '310000', '黄浦区', '4'),
('310115', '310000', '浦东新区', '4'),
('440000', 'CHN', '广东', '3'),
('440100', '440000', '广州', '4'),
('440300', '440000', '深圳', '4'),
('330000', 'CHN', '浙江', '3'),
('330100', '330000', '杭州', '4'),
('330200', '330000', '宁波', '4');

-- One row per job and title; a job without titles has one row with an empty JobTitle.
CREATE TABLE ProfessionalTitle (Job TEXT, JobTitle TEXT DEFAULT '', CultureInfo TEXT);
INSERT INTO ProfessionalTitle VALUES
('Physician', 'Chief physician', 'en-US'),
('Physician', 'Associate chief physician', 'en-US'),
('Physician', 'Attending physician', 'en-US'),
('Physician', 'Resident physician', 'en-US'),
('Nurse', 'Chief nurse', 'en-US'),
('Nurse', 'Nurse in charge', 'en-US'),
('Nurse', 'Registered nurse', 'en-US'),
('Dietitian', '', 'en-US'),
('医师', '主任医师', 'zh-CN'),
('医师', '副主任医师', 'zh-CN'),
('医师', '主治医师', 'zh-CN'),
('医师', '住院医师', 'zh-CN'),
('护师', '主任护师', 'zh-CN'),
('护师', '主管护师', 'zh-CN'),
('护师', '护士', 'zh-CN'),
('营养师', '', 'zh-CN');

-- A department whose Key equals its ParentKey is a category.
CREATE TABLE Departments (Key TEXT PRIMARY KEY, ParentKey TEXT, DisplayName TEXT);
INSERT INTO Departments VALUES
('IM', 'IM', 'Internal Medicine'),
('IM-ENDO', 'IM', 'Endocrinology'),
('IM-CARD', 'IM', 'Cardiology'),
('IM-NEPH', 'IM', 'Nephrology'),
('SUR', 'SUR', 'Surgery'),
('SUR-GEN', 'SUR', 'General Surgery'),
('SUR-VASC', 'SUR', 'Vascular Surgery'),
('OTH', 'OTH', 'Other'),
('OTH-OPH', 'OTH', 'Ophthalmology'),
('OTH-NUTR', 'OTH', 'Clinical Nutrition');

CREATE TABLE DrugProduct (Pid INTEGER PRIMARY KEY, NameEn TEXT, NameCn TEXT);
INSERT INTO DrugProduct VALUES
(101, 'Metformin', '二甲双胍'),
(102, 'Glimepiride', '格列美脲'),
(103, 'Gliclazide', '格列齐特'),
(104, 'Acarbose', '阿卡波糖'),
(105, 'Sitagliptin', '西格列汀'),
(201, 'Amlodipine', '氨氯地平'),
(202, 'Valsartan', '缬沙坦'),
(301, 'Insulin glargine', '甘精胰岛素'),
(302, 'Insulin aspart', '门冬胰岛素'),
(401, 'Aspirin', '阿司匹林'),
(402, 'Atorvastatin', '阿托伐他汀'),
(501, 'Exenatide', '艾塞那肽'),
(502, 'Liraglutide', '利拉鲁肽');

-- Forms with their strengths (DrugFormDao)
CREATE TABLE form (form_en TEXT, form_cn TEXT, strength_en TEXT);
INSERT INTO form VALUES
('Tablet', '片剂', '1mg'),
('Tablet', '片剂', '2mg'),
('Tablet', '片剂', '5mg'),
('Tablet', '片剂', '80mg'),
('Tablet', '片剂', '500mg'),
('Tablet', '片剂', '850mg'),
('Capsule', '胶囊', '50mg'),
('Capsule', '胶囊', '100mg'),
('Injection', '注射剂', '100IU'),
('Injection', '注射剂', '300IU');

-- Categories: 0 oral antidiabetics (mg), 1 GLP-1 injections (fixed strengths: strings drugName_a, drugName_b), 2 insulins (IU)
CREATE TABLE RecommendDrugList (PID TEXT, Name TEXT, CategoryId TEXT, CategoryName TEXT, CultureInfo TEXT);
INSERT INTO RecommendDrugList VALUES
('101', 'Metformin', '0', 'Oral antidiabetics', 'en-US'),
('102', 'Glimepiride', '0', 'Oral antidiabetics', 'en-US'),
('104', 'Acarbose', '0', 'Oral antidiabetics', 'en-US'),
('501', 'Exenatide', '1', 'GLP-1 injections', 'en-US'),
('502', 'Liraglutide', '1', 'GLP-1 injections', 'en-US'),
('301', 'Insulin glargine', '2', 'Insulins', 'en-US'),
('302', 'Insulin aspart', '2', 'Insulins', 'en-US'),
('101', '二甲双胍', '0', '口服降糖药', 'zh-CN'),
('102', '格列美脲', '0', '口服降糖药', 'zh-CN'),
('104', '阿卡波糖', '0', '口服降糖药', 'zh-CN'),
('501', '艾塞那肽', '1', 'GLP-1注射剂', 'zh-CN'),
('502', '利拉鲁肽', '1', 'GLP-1注射剂', 'zh-CN'),
('301', '甘精胰岛素', '2', '胰岛素', 'zh-CN'),
('302', '门冬胰岛素', '2', '胰岛素', 'zh-CN');

-- Symptoms and complications (a symptom log's ICDKey is a RemoteKey; history items use MarkId)
CREATE TABLE ICD (RemoteKey TEXT PRIMARY KEY, MarkId TEXT, name_en TEXT, name_cn TEXT, sort INTEGER DEFAULT 0,
	clicks INTEGER DEFAULT 0);
INSERT INTO ICD VALUES
('ICD-R51', 'R51', 'Headache', '头痛', 1, 0),
('ICD-R42', 'R42', 'Dizziness', '头晕', 1, 0),
('ICD-R53', 'R53', 'Fatigue', '乏力', 1, 0),
('ICD-R63.1', 'R63.1', 'Excessive thirst', '口渴', 1, 0),
('ICD-R35', 'R35', 'Frequent urination', '尿频', 1, 0),
('ICD-H53.8', 'H53.8', 'Blurred vision', '视物模糊', 1, 0),
('ICD-R20.2', 'R20.2', 'Numbness of hands and feet', '手足麻木', 1, 0),
('ICD-E16.2', 'E16.2', 'Hypoglycaemia', '低血糖', 2, 0),
('ICD-H36.0', 'H36.0', 'Diabetic retinopathy', '糖尿病视网膜病变', 2, 0),
('ICD-N08.3', 'N08.3', 'Diabetic nephropathy', '糖尿病肾病', 2, 0),
('ICD-G63.2', 'G63.2', 'Diabetic neuropathy', '糖尿病神经病变', 2, 0);

CREATE TABLE Allergy (id INTEGER PRIMARY KEY, name_en TEXT, name_cn TEXT);
INSERT INTO Allergy VALUES
(1, 'Penicillin', '青霉素'),
(2, 'Sulfonamides', '磺胺类药物'),
(3, 'Aspirin', '阿司匹林'),
(4, 'Pollen', '花粉'),
(5, 'Seafood', '海鲜'),
(6, 'Peanuts', '花生');

CREATE TABLE InfectiousDiseases (id INTEGER PRIMARY KEY, name_en TEXT, name_cn TEXT, sortname_en TEXT, sortname_cn TEXT);
INSERT INTO InfectiousDiseases VALUES
(1, 'Hepatitis A', '甲型肝炎', 'Viral hepatitis', '病毒性肝炎'),
(2, 'Hepatitis B', '乙型肝炎', 'Viral hepatitis', '病毒性肝炎'),
(3, 'Hepatitis C', '丙型肝炎', 'Viral hepatitis', '病毒性肝炎'),
(4, 'Tuberculosis', '肺结核', 'Bacterial infections', '细菌感染'),
(5, 'Typhoid fever', '伤寒', 'Bacterial infections', '细菌感染'),
(6, 'Measles', '麻疹', 'Other viral infections', '其他病毒感染'),
(7, 'Influenza', '流行性感冒', 'Other viral infections', '其他病毒感染');

-- Exercise types (ExerciseType) and symptom triggers (TriggerId), one per wheel icon
CREATE TABLE BodyExerciseRes (LoggerId INTEGER PRIMARY KEY, En TEXT, Cn TEXT);
INSERT INTO BodyExerciseRes VALUES
(1, 'Walking', '散步'),
(2, 'Jogging', '慢跑'),
(3, 'Cycling', '骑自行车'),
(4, 'Swimming', '游泳'),
(5, 'Tai chi', '太极拳'),
(6, 'Dancing', '跳舞'),
(7, 'Climbing stairs', '爬楼梯'),
(8, 'Ball games', '球类运动'),
(9, 'Yoga', '瑜伽'),
(10, 'Housework', '家务');

CREATE TABLE SymptomRes (LoggerId INTEGER PRIMARY KEY, En TEXT, Cn TEXT);
INSERT INTO SymptomRes VALUES
(1, 'Unknown', '不明原因'),
(2, 'Diet', '饮食'),
(3, 'Exercise', '运动'),
(4, 'Stress', '精神压力'),
(5, 'Lack of sleep', '睡眠不足'),
(6, 'Catching cold', '受凉'),
(7, 'Alcohol', '饮酒'),
(8, 'Missed medication', '漏服药物'),
(9, 'Infection', '感染'),
(10, 'Weather change', '天气变化'),
(11, 'Other', '其他');
