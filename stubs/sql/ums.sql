-- Tables of the account-server stand-in UMS (database ums)
CREATE TABLE IF NOT EXISTS t_account_asset (
    n_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    c_account VARCHAR(64) NOT NULL,
    n_asset_type INT NOT NULL,
    KEY idx_account_asset_account (c_account)
) DEFAULT CHARSET = utf8mb4;
