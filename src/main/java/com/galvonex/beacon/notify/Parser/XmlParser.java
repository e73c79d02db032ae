/*
 * Reads an account-info XML stream into one XmlProjectInfo using the platform pull parser. parse
 * positions the parser on the root, and readAccountInfo walks its children. It hands Information
 * and mProjectInfoList to nested readers, and text elements to small readers that each return the
 * element's text or an empty default. Every reader starts on an element's start tag and leaves the
 * parser on its matching end tag, which lets each parent loop stop at its own END_TAG; skip does
 * the same for unwanted elements. All readers write into the same result object.
 */
package com.galvonex.beacon.notify.Parser;

import android.util.Xml;

import com.galvonex.beacon.notify.Data.XmlProjectInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

    /**
     * Passing null as the namespace to require checks only the event type and the name.
     */
    private static final String ns = null;

    public XmlProjectInfo parse(InputStream in) throws  XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(in, null);
            // Moves from the document start to the root start tag, past whitespace; any other
            // content before the root makes nextTag throw.
            parser.nextTag();
            return readAccountInfo(parser);
        } finally {
            // Closes the stream whether parsing returns or throws.
            in.close();
        }
    }

    private XmlProjectInfo readAccountInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
        XmlProjectInfo xmlProjectInfo = new XmlProjectInfo();
        // Throws XmlPullParserException unless the root is AccountInfo.
        parser.require(XmlPullParser.START_TAG, ns, "AccountInfo");
        // Since each reader leaves the parser on its child's end tag, the first END_TAG reached
        // here belongs to AccountInfo; text and other events between children are passed over.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            switch (name) {
                case "Information":
                    readInformation(parser, xmlProjectInfo);
                    break;
                // mSession, mValidDate and unknown tags are discarded together with their
                // contents.
                case "mSession":
                    skip(parser);
                    break;
                case "mAccount":
                    // Only the element's direct text is taken, e.g. <mAccount>abc</mAccount> sets
                    // the account to abc.
                    xmlProjectInfo.setAccount(readAccount(parser));
                    break;
                case "mSdkKey":
                    xmlProjectInfo.setSdkKey(readSdkKey(parser));
                    break;
                case "mValidDate":
                    skip(parser);
                    break;
                case "mProjectInfoList":
                    readProjectInfoList(parser, xmlProjectInfo);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return xmlProjectInfo;
    }

    /**
     * Fills the message fields in place and returns the same object; the caller ignores the
     * result.
     */
    private XmlProjectInfo readInformation(XmlPullParser parser, XmlProjectInfo xmlProjectInfo) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "Information");
        while ( parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Names are compared case-sensitively, and other children of Information are skipped.
            if (name.equals("MessageCode")) {
                xmlProjectInfo.setMessageCode(readMessageCode(parser));
            } else if(name.equals("MessageText")) {
                xmlProjectInfo.setMessageText(readMessageText(parser));
            } else {
                skip(parser);
            }
        }
        return xmlProjectInfo;
    }

    private int readMessageCode(XmlPullParser parser) throws IOException, XmlPullParserException {
        int code = 0;
        // For <X>text</X>, next yields TEXT and nextTag steps to </X>; for <X/> or <X></X>, next
        // already lands on the end tag, so the default is kept and the position is the same.
        if (parser.next() == XmlPullParser.TEXT) {
            // Integer.parseInt throws NumberFormatException on non-numeric or padded text such as
            // " 200"; "200" gives 200, and an empty element leaves 0.
            code = Integer.parseInt(parser.getText());
            parser.nextTag();
        }
        return code;
    }

    /**
     * Follows the same pattern as readMessageCode but returns the raw, untrimmed text.
     */
    private String readMessageText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text = "";
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        return text;
    }

    private String readAccount(XmlPullParser parser) throws IOException, XmlPullParserException {
        String txt = "";
        if (parser.next() == XmlPullParser.TEXT) {
            txt = parser.getText();
            parser.nextTag();
        }
        return txt;
    }

    private String readSdkKey(XmlPullParser parser) throws IOException, XmlPullParserException {
        String txt = "";
        if (parser.next() == XmlPullParser.TEXT) {
            txt = parser.getText();
            parser.nextTag();
        }
        return txt;
    }

    /**
     * Only ProjectInfo children are read; any other child is skipped.
     */
    private XmlProjectInfo readProjectInfoList(XmlPullParser parser, XmlProjectInfo xmlProjectInfo) throws XmlPullParserException, IOException{
        parser.require(XmlPullParser.START_TAG, ns, "mProjectInfoList");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Each ProjectInfo writes into the same result, so with several entries a later one
            // overwrites the fields an earlier one set, and fields absent from the later entry
            // keep their earlier values.
            if (name.equals("ProjectInfo")) {
                readProjectInfo(parser, xmlProjectInfo);
            } else {
                skip(parser);
            }
        }
        return xmlProjectInfo;
    }

    private XmlProjectInfo readProjectInfo(XmlPullParser parser, XmlProjectInfo xmlProjectInfo) throws XmlPullParserException, IOException {
        // Values are kept as raw strings; ValidDate, SenseBeacon and SenseEvent are not converted
        // here.
        parser.require(XmlPullParser.START_TAG, ns, "ProjectInfo");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case "ProjectId":
                    xmlProjectInfo.setProjectId(readProjectId(parser));
                    break;
                case "ProjectName":
                    xmlProjectInfo.setProjectName(readProjectName(parser));
                    break;
                case "Role":
                    xmlProjectInfo.setProjectRole(readRole(parser));
                    break;
                case "ProjectType":
                    xmlProjectInfo.setProjectType(readProjectType(parser));
                    break;
                case "ValidDate":
                    xmlProjectInfo.setValidDate(readValidDate(parser));
                    break;
                case "SenseBeacon":
                    xmlProjectInfo.setSenseBeaconMode(readSenseBeacon(parser));
                    break;
                case "SenseEvent":
                    xmlProjectInfo.setSenseEventMode(readSenseEvent(parser));
                    break;
                // LicenseKey and ProjectOwnershipTag are discarded in the same way as unknown
                // tags.
                case "LicenseKey":
                    skip(parser);
                    break;
                case "ProjectOwnershipTag":
                    skip(parser);
                    break;
                default:
                    skip(parser);
                    break;

            }
        }
        return xmlProjectInfo;
    }

    /**
     * Moves past an element that is not read, onto its end tag, like the readers above.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Starts at 1 for the start tag the parser is on; for <a><b/></a>, the depth goes 1, 2, 1,
        // 0 and the loop ends on </a>.
        int depth = 1;
        while (depth != 0) {
            // Text and other events leave the depth unchanged.
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * The project readers below follow readMessageText: each returns the raw text or an empty
     * string and leaves the parser on the end tag.
     */
    private String readProjectId(XmlPullParser parser) throws IOException, XmlPullParserException {
        String projectId = "";
        if (parser.next() == XmlPullParser.TEXT) {
            projectId = parser.getText();
            parser.nextTag();
        }
        return projectId;
    }

    private String readProjectName(XmlPullParser parser) throws IOException, XmlPullParserException {
        String projectName = "";
        if (parser.next() == XmlPullParser.TEXT) {
            projectName = parser.getText();
            parser.nextTag();
        }
        return projectName;
    }

    private String readRole(XmlPullParser parser) throws IOException, XmlPullParserException {
        String role = "";
        if (parser.next() == XmlPullParser.TEXT) {
            role = parser.getText();
            parser.nextTag();
        }
        return role;
    }

    private String readProjectType(XmlPullParser parser) throws IOException, XmlPullParserException {
        String projectType = "";
        if (parser.next() == XmlPullParser.TEXT) {
            projectType = parser.getText();
            parser.nextTag();
        }
        return projectType;
    }

    private String readValidDate(XmlPullParser parser) throws IOException, XmlPullParserException {
        String validDate = "";
        if (parser.next() == XmlPullParser.TEXT) {
            validDate = parser.getText();
            parser.nextTag();
        }
        return validDate;
    }

    private String readSenseBeacon(XmlPullParser parser) throws IOException, XmlPullParserException {
        String senseBeacon = "";
        if (parser.next() == XmlPullParser.TEXT) {
            senseBeacon = parser.getText();
            parser.nextTag();
        }
        return senseBeacon;
    }

    private String readSenseEvent(XmlPullParser parser) throws IOException, XmlPullParserException {
        String senseEvent = "";
        if (parser.next() == XmlPullParser.TEXT) {
            senseEvent = parser.getText();
            parser.nextTag();
        }
        return senseEvent;
    }
}
