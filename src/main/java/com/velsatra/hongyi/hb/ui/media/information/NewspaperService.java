/*
 * Builds remote URLs and local cache and offline paths for a newspaper issue from the remoteUrl,
 * shortName and period of a MediaSimpleInfo, and parses the issue's local XML files. The path
 * helpers all share the "/shortName/period" suffix, placed under the cache or offline root.
 * Parsing runs from a catalog file (cover image and the list of pages, each naming its own XML) to
 * a per-page article list read with DOM. Each parser returns null when its file is absent, and on
 * any parse failure deletes that file and returns what it had collected so far.
 */
package com.velsatra.hongyi.hb.ui.media.information;

import android.text.Html;

import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.bean.media.NewspaperArticle;
import com.velsatra.hongyi.hb.bean.media.NewspaperCatalogItem;
import com.velsatra.hongyi.hb.bean.media.NewspaperDescription;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取服务器及客户端的报纸信息
 */
public class NewspaperService {

    public static String getParentUrl(MediaSimpleInfo mediaInfo){
        // Fields are joined as they are, with no encoding, e.g. remoteUrl "x", shortName "sn",
        // period "7" gives ".../paper/x/sn/7".
        return  "http://www.media-portal.example/paper/"+mediaInfo.remoteUrl+"/"+mediaInfo.shortName+"/"+mediaInfo.period;
    }

    /**
     * 获得离线包Url地址
     * @param mediaInfo 报纸类
     * @return 报纸离线包Url地址
     */
    public static String getOfflineUrl(MediaSimpleInfo mediaInfo) {
        // The offline package URL is the issue's base URL with ".zip" appended, e.g.
        // ".../paper/x/sn/7.zip".
        return getParentUrl(mediaInfo)+".zip";
    }

    /**
     * 获得本地相对路径
     * @param mediaInfo 报纸类
     * @return 本地相对路径
     */
    public static String getLocalRelativePath(MediaSimpleInfo mediaInfo){
        // Common suffix for every local path, e.g. shortName "sn" and period "7" give "/sn/7".
        return "/"+mediaInfo.shortName+"/"+mediaInfo.period;
    }
    /**
     * 获得缓存报纸路径地址
     *
     * @param mediaInfo 报纸类
     * @return 本地报纸的缓存位置的路径地址
     */
    public static String getLocalCachePath(MediaSimpleInfo mediaInfo) {
        return Constants.cacheRootPath + getLocalRelativePath(mediaInfo);
    }

    /**
     * 获得离线包路径地址
     * @param mediaInfo 报纸类
     * @return 报纸离线包路径地址
     */
    public static String getLocalOfflineFilePath(MediaSimpleInfo mediaInfo) {
        // The .zip package and the directory from getLocalOfflineParentPath share the same base
        // path and differ only by the ".zip" extension.
        return Constants.offlineRootPath+getLocalRelativePath(mediaInfo)+".zip";
    }

    /**
     * 获得离线包父路径地址
     * @param mediaInfo 报纸类
     * @return 离线包父路径地址
     */
    public static String getLocalOfflineParentPath(MediaSimpleInfo mediaInfo) {
        return Constants.offlineRootPath+getLocalRelativePath(mediaInfo);
    }

    /**
     * 获取报纸首页信息
     * @param dirpath 离线包目录
     * @return 报纸首页信息，文件不存在时返回null
     */
    public static NewspaperDescription getLocalNewspaperDescription(String dirpath) {
        // The catalog always has this fixed file name inside the given directory.
        File file = new File(dirpath+"/PaperCatalog.xml");
        NewspaperDescription npd = new NewspaperDescription();
        // A missing file gives null, which callers can tell apart from a description whose cover
        // path was never set.
        if (null == file || !file.exists()) {//判断本地离线包路径的文件是否存在
            return null;
        } else {
            // try-with-resources closes the stream before the catch block runs, so the delete
            // there acts on a file that is no longer open.
            try (InputStream inputStream=new FileInputStream(file)) {
                XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = factory.newPullParser();
                //xml文件从InputStrem下读入输入流，并设置了文本的编码格式为"UTF-8"
                xmlPullParser.setInput(inputStream, "UTF-8");

                //获取当前事件类型，用于判断文件是否解析结束
                int event = xmlPullParser.getEventType();
                // Used to stop parsing at the first Page element, so only the first page's Image
                // attribute becomes the cover.
                boolean isend = false;
                //循环解析文件的文本
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:

                            String name = xmlPullParser.getName();

                            if (name.equals("Page")) {
                                for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                    // 如果是Tag Page
                                    String attrName = xmlPullParser.getAttributeName(i);
                                    // 如果是Image属性
                                    if ("Image".equals(attrName)) {
                                        String PageName = xmlPullParser
                                            .getAttributeValue(i);
                                        // The Image value is relative to the issue directory, e.g.
                                        // dirpath "/d" and Image "p1.jpg" give "/d/p1.jpg".
                                        npd.setCoverpath(dirpath+"/"+PageName);
                                    }
                                }
                                isend=true;
                            }
                            break;
                    }
                    // The break inside the switch only leaves the switch, so this second break is
                    // what ends the while loop.
                    if(isend)
                        break;

                    event = xmlPullParser.next();
                }
            } catch (Exception e) {
                // Deleting a catalog that failed to parse makes the next call return null instead
                // of reading the same broken file again; the description returned may have no
                // cover path.
                file.delete();
                DebugLog.e("error",e.getMessage());
            }

            return npd;
        }
    }

    /**
     * 获取本地离线XML
     * @param dirpath(离线包目录)
     * @return 版面目录列表，文件不存在时返回null
     */
    public static List<NewspaperCatalogItem> getLocalNewspaperCatalog(String dirpath) {
        // The argument is opened as the XML file itself, not as a directory that holds
        // PaperCatalog.xml.
        File file = new File(dirpath);
        List<NewspaperCatalogItem> rssChannelList=new ArrayList<>();
        if (null == file || !file.exists()) {//判断本地离线包路径的文件是否存在
            return null;
        } else {
            try (InputStream inputStream=new FileInputStream(file)) {
                XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = factory.newPullParser();
                //xml文件从InputStrem下读入输入流，并设置了文本的编码格式为"UTF-8"
                xmlPullParser.setInput(inputStream, "UTF-8");

                //获取当前事件类型，用于判断文件是否解析结束
                int event = xmlPullParser.getEventType();
                //循环解析文件的文本
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:

                            String name = xmlPullParser.getName();

                            // Each Page element, at any depth and in document order, yields one
                            // item; attributes other than Name and XML are ignored.
                            if (name.equals("Page")) {
                                NewspaperCatalogItem item=new NewspaperCatalogItem();
                                for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                    // 如果是Tag Page
                                    String attrName = xmlPullParser.getAttributeName(i);
                                    String attrValue = xmlPullParser.getAttributeValue(i);
                                    // 如果是Name属性
                                    if ("Name".equals(attrName)) {
                                        item.setName(attrValue);
                                    }
                                    // 如果是XML属性
                                    else if ("XML".equals(attrName)) {
                                        item.setXML(attrValue);
                                    }
                                }
                                // The item is added even when neither attribute is present,
                                // leaving its fields unset.
                                rssChannelList.add(item);
                            }
                            break;
                    }

                    event = xmlPullParser.next();
                }
            } catch (Exception e) {
                // On failure the file is deleted and the pages parsed before the error are still
                // returned.
                file.delete();
                DebugLog.e("error",e.getMessage());
            }

            return rssChannelList;
        }
    }

    /**
     * 初始化文章列表
     *
     * @param strPathXML 报纸版面XML文件
     * @return 新闻数据列表
     */
    public static List<NewspaperArticle> getLocalNewspaperArticles(String strPathXML) {
        File file = new File(strPathXML);
        List<NewspaperArticle> rssItemList=new ArrayList<>();
        if (null == file || !file.exists()) {//判断本地离线包路径的文件是否存在
            return null;
        } else {
            // Tag and attribute names are matched case-sensitively against these constants.
            final String PID = "pid";
            final String ARTICLE = "Article";
            final String Title = "Title";
            final String SubTitle = "SubTitle";
            final String Time = "Time";
            final String Content = "Content";
            final String ImageList = "ImageList";
            final String Image = "Image";
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 禁止解析外部实体
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // 解析器不支持这些特性时沿用默认设置
                }
                DocumentBuilder db = factory.newDocumentBuilder();
                Document document = db.parse(file);
                // Returns every Article element at any depth, in document order.
                NodeList artsNodes = document.getElementsByTagName(ARTICLE);

                for (int i = 0; i < artsNodes.getLength(); i++) {
                    // 实例化对象
                    NewspaperArticle rssItem = new NewspaperArticle();
                    Node articleNode = artsNodes.item(i);
                    if (articleNode.getNodeName().equals(ARTICLE)) {
                        // The pid attribute is required: if it is missing this throws
                        // NullPointerException, and if it is not a number it throws
                        // NumberFormatException. Both are caught below, which deletes the file and
                        // keeps only the articles finished before this one.
                        rssItem.setPid(Long.parseLong(articleNode.getAttributes().getNamedItem(PID).getNodeValue()));

                        // 获取Article标签下的所有子节点
                        NodeList items = artsNodes.item(i).getChildNodes();
                        // Only direct children are examined; if a field tag appears twice, the
                        // later one overwrites the earlier value.
                        for (int j = 0; j < items.getLength(); j++) {
                            Node node = items.item(j);
                            String name = node.getNodeName();
                            if (name.equals(Title)) {// 如果为title
                                rssItem.setTitle(getCDATA(node));
                            }
                            if (name.equals(Time)) {// 如果为time
                                rssItem.setTime(getCDATA(node));
                            }
                            if (name.equals(SubTitle)) {// 如果为subtitle
                                String subtitle = getCDATA(node);
                                rssItem.setSubTitle(subtitle);
                            }
                            if (name.equals(Content)) {
                                // Content holds HTML; Html.fromHtml renders it and toString keeps
                                // only the text, dropping the markup.
                                String content = Html.fromHtml(getCDATA(node)).toString();
                                rssItem.setContent(content);
                            }

                            if (name.equals(ImageList)) {

                                // Each direct Image child adds its Name attribute to the image
                                // list in order, with duplicates kept; Image elements without a
                                // Name add nothing.
                                if (node.hasChildNodes()) {
                                    NodeList imglist = node.getChildNodes();
                                    for (int k = 0; k < imglist.getLength(); k++) {
                                        Node img = imglist.item(k);
                                        if (img.getNodeName().equals(Image)) {
                                            NamedNodeMap attrs = img.getAttributes();
                                            if (attrs != null) {
                                                for (int l = 0; l < attrs.getLength(); l++) {
                                                    Node imgN = attrs.item(l);
                                                    if (imgN.getNodeName().equals("Name"))
                                                        rssItem.getImgUrlList().add(
                                                            imgN.getNodeValue());

                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // An article is added only after all its children have been read, so a
                        // failure partway through drops it whole.
                        rssItemList.add(rssItem);
                    }
                }


            } catch (Exception e) {

                // The page XML is deleted on any parse error, so a later call returns null for it.
                file.delete();
                DebugLog.e("error", e.getMessage());

            }
            return rssItemList;
        }
    }

    /**
     * Returns the data of the first child only if it is a CharacterData node (text, CDATA section
     * or comment), and "" when there are no children or the first child is an element. Text split
     * across several nodes is truncated, e.g. for "<Title> <![CDATA[x]]></Title>" the whitespace
     * text node " " comes first, so " " is returned.
     */
    public static String getCDATA(Node node) {
    String strCDATA = "";
    if (!node.hasChildNodes())
    	return "";
    Node valueNode = node.getFirstChild();
    if (valueNode instanceof CharacterData) {
    	CharacterData cdata = (CharacterData) valueNode;
        strCDATA = cdata.getData();
    }
    return strCDATA;
	}
}
