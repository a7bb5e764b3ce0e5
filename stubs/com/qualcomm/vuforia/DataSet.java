/* Stand-in for Vuforia's DataSet (see Vuforia.java). It reads the ImageTarget entries of a data set
 * XML file in the app's assets. */
package com.qualcomm.vuforia;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public final class DataSet
{
    final List<Trackable> trackables = new ArrayList<Trackable>();
    
    /** Only STORAGE_APPRESOURCE is kept. Returns false when the file is missing or unreadable. */
    public boolean load(String path, int storageType)
    {
        try
        {
            InputStream in = Vuforia.activity.getAssets().open(path);
            NodeList targets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("ImageTarget");
            in.close();
            for (int i = 0; i < targets.getLength(); i++)
            {
                Element target = (Element) targets.item(i);
                String[] size = target.getAttribute("size").trim().split("\\s+");
                trackables.add(new ImageTarget(target.getAttribute("name"),
                    Float.parseFloat(size[0]), Float.parseFloat(size[1])));
            }
            return true;
        } catch (IOException | ParserConfigurationException | SAXException e)
        {
            return false;
        }
    }
    
    public int getNumTrackables()
    {
        return trackables.size();
    }
    
    public Trackable getTrackable(int index)
    {
        return trackables.get(index);
    }
}
