package objects;

import java.util.ArrayList;

import roomdb.Layer;
import roomdb.Layout;
import roomdb.Media;
import roomdb.Playlist;

/**
 * The content the CMS sends, table by table as the player stores it.
 */
public class Data {
    public ArrayList<Layout> layouts = new ArrayList<>();
    public ArrayList<Layer> layers = new ArrayList<>();
    public ArrayList<Playlist> playlists = new ArrayList<>();
    public ArrayList<Media> media = new ArrayList<>();
}
