/*
 * Models an inventory message that Gson reads and writes, with a custom adapter registered for
 * Pair so each pair appears in JSON as a one-key object. create() and Gson both go through the
 * private constructors, so the nested hardware and OS objects exist even when the JSON leaves them
 * out. Each fromJson and toJson call builds a fresh Gson with that adapter. equals and hashCode
 * compare the serialized JSON text, so two objects are equal exactly when Gson writes the same
 * string for both.
 */
package ru.melrano.jsons;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

public class InventarizationObject {

	public static class Data 
	{
		public static class Hardware 
		{
			public int numCores;
			public int ramSizeMb;
			public long totalDiskSizeMb;
			public long usedDiskSizeMb;
			/**
			 * Gson builds Hardware through its no-arg constructor, so when the JSON omits this key
			 * the list stays empty rather than null.
			 */
			public ArrayList<Pair> ipaddress = new ArrayList<>();
		}
		
		public static class OS 
		{
			public String name;
			public String version;
			public String dateUTC;
		}
		
		public static class Pair {
		    String first;
		    String second;
		    
			public Pair(String f, String s) {
				this.first = f;
				this.second = s;
			}
			
			public String getFirst() {
				return first;
			}
			
			public String getSecond() {
				return second;
			}

            public static class PairSerializer extends TypeAdapter<Pair> {

                @Override
                public void write(JsonWriter out, Pair m) throws IOException {
                    out.beginObject();
                    out.name(m.getFirst());
                    out.value(m.getSecond());
                    out.endObject();
                }

                @Override
                public Pair read(JsonReader in) throws IOException {
                    in.beginObject();
                    Pair res = new Pair(in.nextName(), in.nextString());
                    in.endObject();
                    return res;
                }
            }
		}
		
		public OS os;
		/**
		 * Neither constructor sets this list, so it stays null when the JSON has no applications
		 * key.
		 */
		public ArrayList<Pair> applications;
		public Hardware hardware;
		/**
		 * Gson also calls this constructor, so missing "hardware" or "os" keys leave empty objects
		 * instead of nulls.
		 */
		private Data() {
			hardware = new Hardware();
			os = new OS();
		}
	}
	
	public String type;
	public int version;
	public String clientID;
	public String hostname;
	public String versionClient;
	public Data data;

	private InventarizationObject() {
	}
    
	public static InventarizationObject create() {
		InventarizationObject invObject = new InventarizationObject();
		invObject.data = new Data();
		return invObject;
	}
    
	public static InventarizationObject fromJson(String jsonData) {
    	GsonBuilder gson = new GsonBuilder();
    	gson.registerTypeAdapter(Data.Pair.class, new Data.Pair.PairSerializer());
    	return gson.create().fromJson(jsonData, InventarizationObject.class);
	}

	public String toJson() {
    	GsonBuilder gson = new GsonBuilder();
    	gson.registerTypeAdapter(Data.Pair.class, new Data.Pair.PairSerializer());
    	return gson.create().toJson(this);
	}
	
	@Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InventarizationObject)) {
            return false;
        }
        InventarizationObject c = (InventarizationObject) obj;
        // Gson writes fields in a fixed order, so objects with equal field values produce
        // identical text; hashCode uses the same text and stays consistent with this.
        return this.toJson().equals(c.toJson());
    }
    
	@Override
    public int hashCode() {
        return toJson().hashCode();
    }
}
