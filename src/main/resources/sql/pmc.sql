-- PMC tables (database pmc)
CREATE TABLE IF NOT EXISTS t_pmc_system_log (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_account VARCHAR(64),
    c_card_id VARCHAR(64),
    c_log_content VARCHAR(1024),
    n_log_time BIGINT,
    c_login_address VARCHAR(255),
    c_login_ip VARCHAR(64),
    n_log_level INT,
    n_log_type INT,
    KEY idx_system_log_account (c_account, n_log_time)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_uk_login (
    c_account VARCHAR(64) NOT NULL,
    c_card_id VARCHAR(64) NOT NULL,
    PRIMARY KEY (c_account, c_card_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_terminal_manager_log (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_account VARCHAR(64),
    c_asset_identify VARCHAR(64),
    c_instruction_id VARCHAR(64),
    n_result_status INT,
    c_log_content VARCHAR(1024),
    n_instruction_time BIGINT,
    n_create_time BIGINT,
    c_instruction_seq VARCHAR(64),
    KEY idx_manager_log_identify (c_asset_identify)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_account_info (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_account VARCHAR(64) NOT NULL UNIQUE
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_terminal_instruction (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_imei VARCHAR(64),
    c_card_id VARCHAR(64),
    c_instruction_seq VARCHAR(64),
    c_instruction_id VARCHAR(64),
    c_instruction_content TEXT,
    c_group_id VARCHAR(64),
    c_original_result MEDIUMTEXT,
    n_result_status INT,
    n_create_time BIGINT,
    n_result_time BIGINT,
    KEY idx_instruction_seq (c_instruction_seq),
    KEY idx_instruction_imei (c_imei, c_instruction_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_terminal_instruction_handling (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_imei VARCHAR(64),
    c_instruction_id VARCHAR(64),
    c_instruction_seq VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_terminal_instruction_location (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_imei VARCHAR(64),
    c_instruction_seq VARCHAR(64),
    c_longitude VARCHAR(32),
    c_latitude VARCHAR(32),
    c_address VARCHAR(255),
    n_time BIGINT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_terminal_instruction_photo (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_imei VARCHAR(64),
    c_instruction_seq VARCHAR(64),
    c_pic_url VARCHAR(255),
    n_time BIGINT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_terminal_online (
    c_imei VARCHAR(64) PRIMARY KEY,
    n_online INT,
    n_status INT,
    n_time BIGINT,
    c_ip VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_terminal_key (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_cardno VARCHAR(64),
    n_opt INT,
    n_status INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_mobile_authcode (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_mobile VARCHAR(32),
    c_card_no VARCHAR(64),
    c_cert_sn VARCHAR(64),
    n_ca_alg INT,
    c_message VARCHAR(16),
    n_create_time BIGINT,
    KEY idx_mobile_authcode (c_mobile, c_card_no, n_create_time)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_uk_authcode (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_card_no VARCHAR(64),
    c_cert_sn VARCHAR(64),
    n_ca_alg INT,
    c_message VARCHAR(32),
    n_create_time BIGINT,
    KEY idx_uk_authcode_message (c_message)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_pmc_terminal_bind_info (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_account VARCHAR(64),
    c_bind_seq VARCHAR(64),
    c_device_id VARCHAR(64),
    c_device_name VARCHAR(64),
    c_card_no VARCHAR(64),
    c_cert_sn VARCHAR(64),
    c_message VARCHAR(255),
    n_status INT,
    n_create_time BIGINT,
    n_read INT DEFAULT 2,
    KEY idx_bind_info_account (c_account),
    KEY idx_bind_info_seq (c_bind_seq)
) DEFAULT CHARSET = utf8mb4;
