package evbeRel.service;

import java.util.ArrayList;
import java.util.List;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.DataHolder;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import evbeRel.model.BOShoppingEntry;
import evbeRel.model.BOShoppingZutatEntry;

// XStream fuer shopping.xml
public final class XStreamHolder {

    /**
     * Schreibt eine Liste (auch die ObservableList der Einkaufsliste, die XStream unter Java 17
     * nicht lesen darf) als ArrayList; gelesen werden nur die eigenen Modelltypen.
     */
    public static final XStream XSTREAM = new XStream() {
        @Override
        public void marshal(Object obj, HierarchicalStreamWriter writer, DataHolder dataHolder) {
            super.marshal(obj instanceof List<?> list ? new ArrayList<>(list) : obj, writer, dataHolder);
        }
    };

    static {
        XSTREAM.allowTypes(new Class[] { BOShoppingEntry.class, BOShoppingZutatEntry.class });
    }
}
