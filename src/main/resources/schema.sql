-- Tables of Back end (MariaDB). A user's rows go when the user goes.
CREATE TABLE IF NOT EXISTS users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    email VARCHAR(320) NOT NULL,
    password CHAR(60) NOT NULL,
    forename VARCHAR(255),
    lastname VARCHAR(255),
    token VARCHAR(64) NOT NULL,
    UNIQUE KEY email (email),
    UNIQUE KEY token (token)
);

CREATE TABLE IF NOT EXISTS visits (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    domain VARCHAR(2048) NOT NULL,
    `from` DATETIME NOT NULL,
    `to` DATETIME NOT NULL,
    time DOUBLE NOT NULL,
    INDEX idx_userid_from_to (user_id, `from`, `to`),
    FOREIGN KEY (user_id) REFERENCES users (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS categories (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    name VARCHAR(255) NOT NULL,
    FOREIGN KEY (user_id) REFERENCES users (id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS filter_parts (
    id INT AUTO_INCREMENT PRIMARY KEY,
    category_id INT NOT NULL,
    segment VARCHAR(2048) NOT NULL,
    type VARCHAR(16) NOT NULL,
    FOREIGN KEY (category_id) REFERENCES categories (id) ON DELETE CASCADE
);
