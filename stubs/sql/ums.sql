-- Tables of the account-server stand-in UMS (database ums)
CREATE TABLE IF NOT EXISTS t_account_asset (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_account VARCHAR(64) NOT NULL,
    n_asset_type INT NOT NULL,
    c_asset_type VARCHAR(16),
    c_asset_identify VARCHAR(64),
    c_card_no VARCHAR(64),
    c_device_name VARCHAR(64),
    c_serial_code VARCHAR(64),
    n_time BIGINT,
    KEY idx_account_asset_account (c_account)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_card (
    c_card_no VARCHAR(64) PRIMARY KEY,
    c_cert_sn VARCHAR(64) NOT NULL,
    n_ca_alg INT NOT NULL,
    n_cert_status INT NOT NULL DEFAULT 0,
    c_uid VARCHAR(16),
    c_open_lock VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_account (
    c_account VARCHAR(64) PRIMARY KEY,
    c_pwd VARCHAR(64) NOT NULL,
    c_mobile VARCHAR(32) UNIQUE,
    c_nick_name VARCHAR(64),
    c_avatar MEDIUMTEXT,
    c_suffix VARCHAR(16),
    c_thumbnail_path VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;
