# Writes src/main/assets/Trade.db, the database TradeDatabaseHelper copies on first start: the tables
# and columns its queries use, empty but for the default watchlist groups (0 watchlist, 1 holdings, 2 positions)
# and LanguageMaster: a row for each text the code looks up (getLanguageText / getLanguageContent of an
# R.string), its English value being that same text as the app resolves it.
import os, re, sqlite3, xml.etree.ElementTree as ET
base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
db = os.path.join(base, 'assets', 'Trade.db')
if os.path.exists(db): os.remove(db)
c = sqlite3.connect(db)
c.executescript('''
CREATE TABLE ScripMaster (ScripCode INTEGER, Exch TEXT, ExchType TEXT, Name TEXT, StrikeRate REAL, Expiry INTEGER,
 CPTypeInt INTEGER, TickSize REAL, LotSize INTEGER, ULToken INTEGER, Series TEXT, OFISTypeInt INTEGER, CALevel INTEGER,
 ShortName TEXT, Start TEXT, EndDate TEXT, DelStart TEXT, DelEnd TEXT, TenderStart TEXT, TenderEnd TEXT,
 MaxSingleValue REAL, MaxSingleQty REAL, Factor REAL, T2TIndicator TEXT, BuyMargin REAL, SellMargin REAL, NoOfUnit REAL,
 Unit TEXT, DeliveryUnit TEXT, QuantityUnit TEXT, GroupId TEXT);
CREATE INDEX ScripMaster_Code ON ScripMaster (ScripCode, Exch);
CREATE TABLE WatchlistMaster (ScripCode INTEGER, Exch TEXT, ExchType TEXT, Name TEXT, Status INTEGER,
 WatchListGroupName TEXT, Field1 INTEGER, Field2 TEXT, Field3 TEXT, Expiry INTEGER);
CREATE TABLE SearchHistoryMaster (ScripCode INTEGER, Name TEXT, Exch TEXT, ExchType TEXT, Tab TEXT, EC TEXT,
 ShortName TEXT, Expiry INTEGER);
CREATE TABLE RecentlyViewedMaster (ScripCode INTEGER, Name TEXT, Exch TEXT, ExchType TEXT, EC TEXT, ShortName TEXT,
 Expiry INTEGER);
CREATE TABLE LanguageMaster (tag TEXT PRIMARY KEY, english_value TEXT, hindi_value TEXT, gujrati_value TEXT,
 Field1 TEXT, Field2 TEXT, Field3 TEXT);
CREATE TABLE StockAdvice (ntypeId TEXT, ncode TEXT, ntext TEXT, ntime TEXT, time INTEGER, isfolnoti TEXT,
 ScripCode INTEGER, Name TEXT);
CREATE TABLE Notification (Notification_Id INTEGER, Notification_msg TEXT, Notification_date TEXT,
 username TEXT, Condition TEXT, Value TEXT, Text TEXT, Name TEXT, Exch TEXT, ScripCode TEXT, IsTriggered TEXT);
CREATE TRIGGER Notification_NewId AFTER INSERT ON Notification WHEN NEW.Notification_Id IS NULL
 BEGIN UPDATE Notification SET Notification_Id = NEW.rowid WHERE rowid = NEW.rowid; END;
CREATE TABLE UserGroup (Group_ID INTEGER PRIMARY KEY, Group_Name TEXT, No_of_Scipt INTEGER, UseDefault INTEGER);
INSERT INTO UserGroup VALUES (0, 'WATCHLIST', 0, 1), (1, 'HOLDINGS', 0, 1), (2, 'POSITIONS', 0, 1);
CREATE TABLE UserProfile (username TEXT, userprofile BLOB);
PRAGMA user_version = 9;
''')
names = set()
for root, _, files in os.walk(os.path.join(base, 'java')):
    for f in files:
        names |= set(re.findall(r'getLanguage(?:Text|Content)\([^;]*?R\.string\.(\w+)', open(os.path.join(root, f), encoding='utf-8').read()))
for e in ET.parse(os.path.join(base, 'res', 'values', 'strings.xml')).getroot().iter('string'):
    if e.get('name') in names:
        text = ' '.join(''.join(e.itertext()).split())  # as aapt keeps it: whitespace collapsed and trimmed
        c.execute('INSERT INTO LanguageMaster (tag, english_value) VALUES (?, ?)', (text, text))
c.commit(); c.execute('VACUUM'); c.close()
