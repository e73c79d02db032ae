/*
 * Feeds AccountInfo XML to XmlParser and checks the fields it copies into XmlProjectInfo.
 * Documents arrive as UTF-8 byte streams. The tests cover a full reply, unknown elements at both
 * nesting levels, and a root with another name, which must throw.
 */
package com.galvonex.beacon.notify.Parser;

import com.galvonex.beacon.notify.Data.XmlProjectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * An AccountInfo document with the elements of the licence reply (GSONLicenseInfo), in its order.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    /**
     * UTF-8 keeps the Chinese text intact when the parser reads it back.
     */
    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parsesAccountInfoIncludingElementsItIgnores() throws Exception {
        // `Information`, `mSession`, `mValidDate` and the ownership elements are present but not
        // asserted, so the parser must step past them without losing its place.
        XmlProjectInfo info = new XmlParser().parse(xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<AccountInfo>\n"
                + "  <Information><MessageCode>200</MessageCode><MessageText>成功</MessageText></Information>\n"
                + "  <mAccount>account1</mAccount>\n"
                + "  <mSdkKey>sdk-key</mSdkKey>\n"
                + "  <mSession>session</mSession>\n"
                + "  <mValidDate>2030/12/31</mValidDate>\n"
                + "  <mProjectInfoList>\n"
                + "    <ProjectInfo>\n"
                + "      <LicenseKey>license</LicenseKey>\n"
                + "      <ProjectId>P01</ProjectId>\n"
                + "      <ProjectName>餐廳</ProjectName>\n"
                + "      <ProjectOwnership>owner</ProjectOwnership>\n"
                + "      <ProjectOwnershipTag>tag</ProjectOwnershipTag>\n"
                + "      <ProjectType>1</ProjectType>\n"
                + "      <Role></Role>\n"
                + "      <SenseBeacon>true</SenseBeacon>\n"
                + "      <SenseEvent>false</SenseEvent>\n"
                + "      <ValidDate>2030/01/01</ValidDate>\n"
                + "    </ProjectInfo>\n"
                + "  </mProjectInfoList>\n"
                + "</AccountInfo>"));

        // `MessageCode` is read as an int, while `ProjectType` and the sense flags stay as text.
        assertEquals(200, info.getMessageCode());
        assertEquals("成功", info.getMessageText());
        assertEquals("account1", info.getAccount());
        assertEquals("sdk-key", info.getSdkKey());
        assertEquals("P01", info.getProjectId());
        assertEquals("餐廳", info.getProjectName());
        // An empty `Role` element gives "" rather than null.
        assertEquals("", info.getProjectRole());
        assertEquals("1", info.getProjectType());
        assertEquals("true", info.getSenseBeaconMode());
        assertEquals("false", info.getSenseEventMode());
        // This is the project's `ValidDate`, not the account's `mValidDate`, which was 2030/12/31.
        assertEquals("2030/01/01", info.getValidDate());
    }

    @Test
    public void skipsElementsItDoesNotKnow() throws Exception {
        // Unknown elements come before, between and inside the known containers. `mSdkKey` after
        // the list must still be read.
        XmlProjectInfo info = new XmlParser().parse(xml("<AccountInfo>"
                + "<Information><Extra>x</Extra><MessageCode>200</MessageCode></Information>"
                + "<mVersion>2</mVersion><mAccount>account1</mAccount>"
                + "<mProjectInfoList><Extra>x</Extra><ProjectInfo><ProjectId>P01</ProjectId></ProjectInfo></mProjectInfoList>"
                + "<mSdkKey>sdk-key</mSdkKey></AccountInfo>"));

        assertEquals(200, info.getMessageCode());
        assertEquals("account1", info.getAccount());
        assertEquals("P01", info.getProjectId());
        assertEquals("sdk-key", info.getSdkKey());
    }

    @Test(expected = XmlPullParserException.class)
    public void otherRootIsRejected() throws XmlPullParserException, IOException {
        // Any root other than AccountInfo raises XmlPullParserException.
        new XmlParser().parse(xml("<Account><mAccount>a</mAccount></Account>"));
    }
}
