package objects;

/**
 * An app version offered by the CMS through "update_software||url||version".
 */
public class Software {
    public String url;
    public int version;
}
