import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

// a phone without the JSR-75 extension: its own JVM, so that no FileSystem is registered
public class TeamNoFileApiTest {

  @Test
  public void moWithoutFileApiShowsSuiteAndMessage() throws Exception {
    // Without --impl no FileSystem is registered, so Mo answers with this Alert instead of the
    // roots list.
    Team t = TeamTest.start("--usesystemclassloader", "Team", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF");
    Alert alert = (Alert) TeamTest.choose(t, t.menuList, "Mo");
    assertEquals("Image Teamobi\nDevuser\nFileConnection API khong duoc ho tro", alert.getString());
  }
}
