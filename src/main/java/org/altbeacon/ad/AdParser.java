/*
 * Splits a byte array into length-prefixed AdStructure entries once, at construction, keeping the
 * list for getStructures; parsing walks from index 0 until AdStructure.parse returns null or the
 * data ends.
 */
package org.altbeacon.ad;

import java.util.ArrayList;
import java.util.List;

public class AdParser {

    private byte[] data;
    private List<AdStructure> structures;

    public AdParser(byte[] data) {
        this.data = data;
        this.structures = parseStructures();
    }

    private List<AdStructure> parseStructures() {

        ArrayList<AdStructure> structureList = new ArrayList<AdStructure>();
        int startIndex = 0;

        AdStructure as;

        // Each structure is preceded by its length byte, hence the extra 1
        do {
            as = AdStructure.parse(data, startIndex);
            if (as != null) {
                // With a length of 2 read at index 0, the next structure is parsed from index 3.
                startIndex += as.getLength() + 1;
                structureList.add(as);
            }
        } while (as != null && startIndex < data.length);

        return structureList;
    }

    public List<AdStructure> getStructures() {
        return structures;
    }
}
