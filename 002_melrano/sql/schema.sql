-- Tables and stored routines that postgresql.funcs.Update and Select call.
CREATE SCHEMA client;
CREATE SCHEMA inventory;

CREATE TABLE client.clients (
    id serial PRIMARY KEY,
    clientid uuid NOT NULL UNIQUE,
    name text,
    version text,
    lastsynctime timestamp
);

CREATE TABLE client.hardware (
    id serial PRIMARY KEY,
    client int NOT NULL UNIQUE REFERENCES client.clients (id),
    numcores int,
    ramsizemb int,
    totaldisksizemb int,
    useddisksizemb int
);

-- The serial ids keep each list in the order it was sent.
CREATE TABLE client.ipaddresses (
    id serial PRIMARY KEY,
    hardware int NOT NULL REFERENCES client.hardware (id),
    name text NOT NULL,
    address inet NOT NULL
);

CREATE TABLE client.os (
    client int PRIMARY KEY REFERENCES client.clients (id),
    name text,
    version text
);

CREATE TABLE client.software (
    id serial PRIMARY KEY,
    client int NOT NULL REFERENCES client.clients (id),
    name text NOT NULL,
    version text
);

-- For a known clientid, a null name or version keeps the stored one.
CREATE FUNCTION client."InsertClient"(name text, clientid uuid, version text) RETURNS int
LANGUAGE sql AS $$
    INSERT INTO client.clients AS c (clientid, name, version) VALUES ($2, $1, $3)
    ON CONFLICT (clientid) DO UPDATE
        SET name = coalesce(EXCLUDED.name, c.name), version = coalesce(EXCLUDED.version, c.version)
    RETURNING c.id;
$$;

CREATE FUNCTION inventory."InsertHardware"(client int, numcores int, ramsizemb int,
                                           totaldisksizemb int, useddisksizemb int) RETURNS int
LANGUAGE sql AS $$
    INSERT INTO client.hardware AS h (client, numcores, ramsizemb, totaldisksizemb, useddisksizemb)
    VALUES ($1, $2, $3, $4, $5)
    ON CONFLICT (client) DO UPDATE
        SET numcores = EXCLUDED.numcores, ramsizemb = EXCLUDED.ramsizemb,
            totaldisksizemb = EXCLUDED.totaldisksizemb, useddisksizemb = EXCLUDED.useddisksizemb
    RETURNING h.id;
$$;

CREATE PROCEDURE inventory."InsertIpaddresses"(hardware int, names text[], addresses inet[])
LANGUAGE sql AS $$
    DELETE FROM client.ipaddresses WHERE hardware = $1;
    INSERT INTO client.ipaddresses (hardware, name, address)
    SELECT $1, n, a FROM unnest($2, $3) WITH ORDINALITY AS u (n, a, i) ORDER BY i;
$$;

CREATE PROCEDURE inventory."InsertOS"(client int, name text, version text)
LANGUAGE sql AS $$
    INSERT INTO client.os AS o (client, name, version) VALUES ($1, $2, $3)
    ON CONFLICT (client) DO UPDATE SET name = EXCLUDED.name, version = EXCLUDED.version;
$$;

CREATE PROCEDURE inventory."InsertSoftware"(client int, names text[], versions text[])
LANGUAGE sql AS $$
    DELETE FROM client.software WHERE client = $1;
    INSERT INTO client.software (client, name, version)
    SELECT $1, n, v FROM unnest($2, $3) WITH ORDINALITY AS u (n, v, i) ORDER BY i;
$$;

-- The client's inventory in the message's own shape; NULL when no client matches.
CREATE FUNCTION client."GetInventoryJson"(name text, clientid uuid) RETURNS text
LANGUAGE sql AS $$
    SELECT json_build_object(
        'type', 'inventarization',
        'clientID', c.clientid,
        'hostname', c.name,
        'versionClient', c.version,
        'data', json_build_object(
            'os', (SELECT json_build_object('name', o.name, 'version', o.version)
                   FROM client.os o WHERE o.client = c.id),
            'applications', (SELECT coalesce(json_agg(json_build_object(s.name, s.version) ORDER BY s.id), '[]')
                             FROM client.software s WHERE s.client = c.id),
            'hardware', (SELECT json_build_object(
                                 'numCores', h.numcores, 'ramSizeMb', h.ramsizemb,
                                 'totalDiskSizeMb', h.totaldisksizemb, 'usedDiskSizeMb', h.useddisksizemb,
                                 'ipaddress', (SELECT coalesce(json_agg(json_build_object(i.name, i.address) ORDER BY i.id), '[]')
                                               FROM client.ipaddresses i WHERE i.hardware = h.id))
                         FROM client.hardware h WHERE h.client = c.id)))::text
    FROM client.clients c
    WHERE c.name = $1 AND c.clientid = $2;
$$;
