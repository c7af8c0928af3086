// Stand-in for a vendor share library (served by no registry): the data of one share -- link,
// text, picture (URL, asset name or file path; isNet tells a downloaded one) and target platform.
package com.isoftstone.share.model;

import java.io.Serializable;

public class ShareEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String link;
    public String desc;
    public String title;
    public String img;
    public String platform;
    public boolean isNet;
}
