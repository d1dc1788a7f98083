/*
 * Checks that the Pair lists in inventory JSON, such as ipaddress and applications, are read from
 * arrays of one-key objects and written back in that same shape and order.
 */
package ru.melrano.jsons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InventarizationObjectTest {

    @Test
    void pairsAreReadFromAndWrittenAsOneKeyObjects() {
        String json = "{\"type\":\"inventarization\",\"clientID\":\"c1\",\"data\":{\"applications\":[{\"vim\":\"9.0\"}],"
                + "\"hardware\":{\"numCores\":4,\"ipaddress\":[{\"eth0\":\"10.0.0.5\"},{\"eth1\":\"10.0.0.6\"}]}}}";

        InventarizationObject inv = InventarizationObject.fromJson(json);

        // The second address shows that pairs keep their order: index 1 is eth1, not eth0.
        InventarizationObject.Data.Pair second = inv.data.hardware.ipaddress.get(1);
        assertEquals("eth1", second.getFirst());
        assertEquals("10.0.0.6", second.getSecond());
        assertEquals("vim", inv.data.applications.get(0).getFirst());
        String written = inv.toJson();
        // The written JSON is passed as the failure message, so a mismatch prints the full text.
        assertTrue(written.contains("\"ipaddress\":[{\"eth0\":\"10.0.0.5\"},{\"eth1\":\"10.0.0.6\"}]"), written);
        assertTrue(written.contains("\"applications\":[{\"vim\":\"9.0\"}]"), written);
    }
}
