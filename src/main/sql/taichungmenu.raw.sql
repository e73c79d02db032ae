-- Menu tree of the app: the asset database taichungmenu.raw (MenuDbAssetHelper, MenuDb), version 122.
-- build/prepare.py runs this file into target/merged-assets/databases/taichungmenu.raw.
-- Row 1 is the root; its children (parentid 1) make the first screen, each level sorted by orderid.
-- downtype is what a tap opens (org.pelvovan.adapter.MenuAdapter): 1 sub-menu, 3 sub-menu with map,
-- 2 restaurant list by p1, 999 restaurants with a spoken menu, 5 web page p1, 6 asset page webpages/p1,
-- 7 data update, 8 search, 9 other app p1, 10 form p1, 11 taxi, 13 custom recommendation form, 0 nothing.
-- celltype is the row's look: 4 address row, 5 team member row, others a plain row.
PRAGMA user_version = 122;

CREATE TABLE CatTable (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    parentid INTEGER,
    title_tw TEXT,
    title_en TEXT,
    downtype INTEGER,
    orderid INTEGER,
    imagefilename TEXT,
    extra TEXT,
    address TEXT,
    tel TEXT,
    celltype INTEGER,
    lat REAL,
    lng REAL,
    p1 TEXT,
    p2 TEXT
);

INSERT INTO CatTable (_id, parentid, title_tw, title_en, downtype, orderid, celltype, p1) VALUES
    (1, 0, '首頁', 'Home', 1, 0, 0, ''),
    -- first screen
    (2, 1, '認證好餐廳', 'Certified Restaurants', 2, 2, 0, '認證好餐廳'),
    (3, 1, '無障礙餐廳', 'Accessible Restaurants', 2, 3, 0, '無障礙餐廳'),
    (4, 1, '我的最愛', 'Favourites', 2, 1, 0, 'favor'),
    (5, 1, '語音菜單餐廳', 'Restaurants with Spoken Menus', 999, 5, 0, ''),
    (6, 1, '2017國際身障日', '2017 International Day of Persons with Disabilities', 2, 4, 0, '2017國際身障日'),
    (7, 1, '美食分類', 'Food Types', 1, 6, 0, ''),
    (8, 1, '無障礙景點', 'Accessible Places', 3, 7, 0, ''),
    (9, 1, '搜尋餐廳', 'Search', 8, 8, 0, ''),
    (10, 1, '資料更新', 'Update Data', 7, 9, 0, ''),
    (11, 1, '無障礙計程車', 'Accessible Taxis', 11, 10, 0, ''),
    (12, 1, '表單服務', 'Forms', 1, 11, 0, ''),
    (13, 1, '相關連結', 'Links', 1, 12, 0, ''),
    (14, 1, '製作團隊', 'Team', 1, 13, 0, ''),
    -- 美食分類: keyword lists, keywords joined by $$
    (15, 7, '素食', 'Vegetarian', 2, 1, 0, '素食$$蔬食'),
    (16, 7, '咖啡輕食', 'Coffee and Light Meals', 2, 2, 0, '咖啡$$輕食'),
    (17, 7, '火鍋', 'Hot Pot', 2, 3, 0, '火鍋'),
    -- 表單服務
    (19, 12, '推薦友善餐廳', 'Recommend a Restaurant', 10, 1, 0, 'recommend'),
    (20, 12, '多扶接送預約', 'Accessible Transport Booking', 10, 2, 0, 'duofu'),
    (21, 12, '輔具租借', 'Assistive Device Rental', 10, 3, 0, 'sunable'),
    (22, 12, '友善環境推薦', 'Recommend a Friendly Place', 13, 4, 0, ''),
    -- 相關連結
    (23, 13, '使用說明', 'Guide', 6, 1, 0, 'guide.html'),
    (24, 13, '最新消息', 'News', 5, 2, 0, 'https://accessible.example.org/news'),
    (25, 13, '粉絲專頁', 'Fan Page', 5, 3, 0, 'https://www.facebook.com/taichung.accessible'),
    (26, 13, '無障礙通話', 'CallSaver', 9, 4, 0, 'callsaver'),
    (27, 13, '公車動態', 'iBus', 9, 5, 0, 'ibus'),
    -- 製作團隊
    (28, 14, '計畫主持　王小明', 'Project Lead', 0, 1, 5, ''),
    (29, 14, '資料調查　林雅婷', 'Survey', 0, 2, 5, ''),
    (30, 14, '程式設計　陳志明', 'Programming', 0, 3, 5, '');

-- 無障礙景點: address rows with coordinates, shown on a map
INSERT INTO CatTable (_id, parentid, title_tw, title_en, downtype, orderid, celltype, address, tel, lat, lng, p1) VALUES
    (18, 8, '國立自然科學博物館', 'National Museum of Natural Science', 0, 1, 4,
        '臺中市北區館前路1號', '04-23226940', 24.1572, 120.6660, ''),
    (31, 8, '臺中公園', 'Taichung Park', 0, 2, 4,
        '臺中市北區公園路37號之1', '04-22220000', 24.1446, 120.6848, '');
