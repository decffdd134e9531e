CREATE TABLE division (
    id INTEGER PRIMARY KEY,
    census_code TEXT,
    short_code TEXT,
    name TEXT,
    level_id INTEGER,
    parent_id INTEGER,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE user (
    id INTEGER PRIMARY KEY,
    username TEXT,
    password TEXT,
    first_name TEXT,
    last_name TEXT,
    display_name TEXT,
    designation TEXT,
    gender TEXT,
    dob TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE tracking_hd (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_date TEXT,
    schedule_id INTEGER,
    block_id INTEGER,
    device_id TEXT,
    vehicle_id INTEGER,
    member_id TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE tracking_dt (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    tracking_id INTEGER,
    latitude TEXT,
    longitude TEXT,
    distance TEXT,
    flag TEXT,
    created TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE schedule (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_date TEXT,
    block_id INTEGER,
    user_id INTEGER,
    schedule_date TEXT,
    schedule_code TEXT,
    division_id_from INTEGER,
    division_id_to INTEGER,
    approved INTEGER,
    approved_date TEXT,
    approved_by TEXT,
    status INTEGER,
    remarks TEXT,
    ref_id INTEGER,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE schedule_media (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_date TEXT,
    schedule_id INTEGER,
    block_id INTEGER,
    file_path TEXT,
    type INTEGER,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE schedule_treatment (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_date TEXT,
    schedule_id INTEGER,
    block_id INTEGER,
    division_id INTEGER,
    type INTEGER,
    species_id INTEGER,
    treatment_id INTEGER,
    total TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE member (
    id INTEGER PRIMARY KEY,
    created_date TEXT,
    division_id INTEGER,
    name TEXT,
    designation TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT,
    fingerprint TEXT DEFAULT ''
);

CREATE TABLE attendance (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    schedule_id INTEGER,
    block_id INTEGER,
    member_id INTEGER,
    attendance_start TEXT,
    attendance_target TEXT,
    attendance_end TEXT,
    lat_lng_start TEXT,
    lat_lng_target TEXT,
    lat_lng_end TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE species (
    id INTEGER PRIMARY KEY,
    name TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE awareness (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    schedule_id INTEGER,
    division_id_to INTEGER,
    total TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE version (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    version TEXT,
    isactive INTEGER
);

CREATE TABLE treatment (
    id INTEGER PRIMARY KEY,
    type INTEGER,
    species_id INTEGER,
    category_1 TEXT,
    category_2 TEXT,
    category_3 TEXT,
    category_4 TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);

CREATE TABLE vehicle (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    division_id INTEGER,
    vehicle_registration_no TEXT,
    isactive INTEGER,
    uuid TEXT,
    lastupdated TEXT
);
