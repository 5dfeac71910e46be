/*
 * Runs the Team MIDlet inside MicroEmulator's Headless and checks its screens by pressing commands
 * the way a phone would. A @BeforeClass step points user.home at a temporary directory and seeds
 * e:/imgs with three images. Every test then starts a fresh MIDlet and drives it through start,
 * choose and act. Each press waits on shown for the display queue to drain before the current
 * screen is read. Archive tests share files under e: across test methods, so they delete what they
 * rely on or leave behind.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Team in MicroEmulator's Headless with the JSR-75 extension, its root e: in a temporary user.home
public class TeamTest {

  static File e;
  /**
   * The second entry is filled in phone() with the bytes 0 to 299, truncated to byte, so 256
   * becomes 0.
   */
  static byte[][] images = { { 1, 2, 3 }, new byte[300], { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff } };

  @BeforeClass
  public static void phone() throws Exception {
    File home = Files.createTempDirectory("teamobi").toFile();
    // Set before any emulator starts, so the emulated file system root resolves under the
    // temporary home.
    System.setProperty("user.home", home.getPath());
    e = new File(home, ".microemulator/filesystem/e:");
    new File(e, "imgs").mkdirs();
    for (int i = 0; i < 300; i++) images[1][i] = (byte) i;
    // Written as imgs/0.png, 1.png and 2.png, the files unpackRestoresImages compares against.
    for (int i = 0; i < images.length; i++) Files.write(new File(e, "imgs/" + i + ".png").toPath(), images[i]);
  }

  static Team start(String... args) {
    Headless.main(args);
    return (Team) MIDletBridge.getCurrentMIDlet();
  }

  static Team start() {
    // --impl registers the JSR-75 file system, which TeamNoFileApiTest leaves out.
    return start("--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "Team");
  }

  // a key press: the command on the screen, then what the screen is once the phone has shown it
  static Displayable act(Team t, Command c, Displayable s) throws Exception {
    t.commandAction(c, s);
    return shown(t);
  }

  static Displayable shown(Team t) throws Exception {
    // The runnable passed to callSerially runs only after the display has handled events already
    // queued. If five seconds pass first, the await just returns and the screen is read anyway.
    CountDownLatch shown = new CountDownLatch(1);
    t.display.callSerially(shown::countDown);
    shown.await(5, TimeUnit.SECONDS);
    return t.display.getCurrent();
  }

  /**
   * Selects the first item with this exact text and presses okCommand on the list. Throws an
   * AssertionError naming the list's title when no item matches.
   */
  static Displayable choose(Team t, List l, String item) throws Exception {
    for (int i = 0; i < l.size(); i++) {
      if (l.getString(i).equals(item)) {
        l.setSelectedIndex(i, true);
        return act(t, t.okCommand, l);
      }
    }
    throw new AssertionError(item + " not in " + l.getTitle());
  }

  static String[] items(Displayable s) {
    // Throws ClassCastException for a screen that is not a List.
    List l = (List) s;
    String[] items = new String[l.size()];
    for (int i = 0; i < items.length; i++) items[i] = l.getString(i);
    return items;
  }

  static Displayable imgs(Team t) throws Exception {
    choose(t, t.menuList, "Mo");
    choose(t, t.dirList, "e:/");
    return choose(t, t.dirList, "imgs/");
  }

  @Test
  public void startShowsMenu() throws Exception {
    Team t = start();
    assertSame(t.menuList, shown(t));
    assertEquals("Image Teamobi", t.menuList.getTitle());
    assertArrayEquals(new String[] { "Mo", "Tro giup", "Tac gia", "Thoat" }, items(t.menuList));
    assertNotNull(t.menuList.getTicker());
    assertNotNull(t.menuList.getImage(0));
  }

  @Test
  public void moBrowsesRootsAndFolders() throws Exception {
    Team t = start();
    Displayable roots = choose(t, t.menuList, "Mo");
    assertEquals("/", roots.getTitle());
    assertTrue(Arrays.asList(items(roots)).contains("e:/"));
    t.goDir(".."); // ".." at the roots changes nothing
    assertSame(roots, shown(t));
    Displayable root = choose(t, t.dirList, "e:/");
    assertEquals("e:/", root.getTitle());
    assertEquals("..", items(root)[0]);
    assertTrue(Arrays.asList(items(root)).contains("imgs/"));
    assertEquals("/", choose(t, t.dirList, "..").getTitle());
  }

  @Test
  public void packWritesArchive() throws Exception {
    Team t = start();
    File archive = new File(e, "pack/devuser"), dir = archive.getParentFile(), big = new File(e, "big.png");
    // Clears any archive left by an earlier test, since the order of test methods is not fixed.
    archive.delete();
    Files.write(big.toPath(), new byte[70000]); // more than the header's 2-byte size holds
    act(t, t.pack, imgs(t));
    assertFalse("Pack before Chon tat ca", archive.exists());
    act(t, t.selectAllCommand, t.dirList);
    dir.delete();
    // The empty file takes the directory's path, so the archive cannot be written there.
    Files.write(dir.toPath(), new byte[0]); // a file e:/pack: the archive can't be written
    assertSame("no archive, no success", t.dirList, act(t, t.pack, t.dirList));
    dir.delete();
    assertEquals("Pack thanh cong", ((Alert) act(t, t.pack, t.dirList)).getString());
    byte[] packed = Files.readAllBytes(archive.toPath());
    assertEquals(3, packed[0]);
    // A count byte, 8 bytes for each of the three images, then their 3 + 300 + 6 bytes: 1 + 24 +
    // 309 = 334.
    assertEquals(1 + 3 * (1 + 5 + 2) + 3 + 300 + 6, packed.length);
    assertFalse(new String(packed, "ISO-8859-1").contains("0.png"));
    // Back at e:/, selecting everything also takes the 70000-byte big.png.
    act(t, t.selectAllCommand, choose(t, t.dirList, ".."));
    assertSame("big.png too large", t.dirList, act(t, t.pack, t.dirList));
    // Deleted so later selections of e:/ don't include it.
    big.delete();
  }

  @Test
  public void unpackRestoresImages() throws Exception {
    Team t = start();
    act(t, t.selectAllCommand, imgs(t));
    act(t, t.pack, t.dirList);
    choose(t, t.dirList, "..");
    choose(t, t.dirList, "pack/");
    // Choosing the archive file itself unpacks it into e:/unpack.
    assertEquals("UnPack thanh cong", ((Alert) choose(t, t.dirList, "devuser")).getString());
    for (int i = 0; i < images.length; i++) {
      assertArrayEquals(images[i], Files.readAllBytes(new File(e, "unpack/" + i + ".png").toPath()));
    }
    choose(t, t.dirList, "..");
    choose(t, t.dirList, "imgs/");
    assertSame("not an archive", t.dirList, choose(t, t.dirList, "0.png"));
  }

  @Test
  public void helpFormAndDong() throws Exception {
    Team t = start();
    Form help = (Form) choose(t, t.menuList, "Tro giup");
    assertEquals("Thong tin", help.getTitle());
    assertEquals(t.texts[0], ((StringItem) help.get(0)).getText());
    // A fresh Command labelled Dong, not one taken from Team, is expected to return to the menu.
    assertSame(t.menuList, act(t, new Command("Dong", Command.OK, 0), help));
  }

  @Test
  public void tacGiaNamesAuthor() throws Exception {
    Team t = start();
    Alert author = (Alert) choose(t, t.menuList, "Tac gia");
    assertEquals("Image Teamobi v1.0", author.getTitle());
    assertTrue(author.getString().contains("devuser"));
  }

  @Test
  public void thoatAndExitEndTheMidlet() throws Exception {
    Team t = start();
    // Index 3 is Thoat, as startShowsMenu asserts.
    t.menuList.setSelectedIndex(3, true);
    t.commandAction(t.okCommand, t.menuList);
    assertNotSame(t, MIDletBridge.getCurrentMIDlet());
    t = start();
    choose(t, t.menuList, "Mo");
    t.commandAction(t.exitCommand, t.dirList);
    assertNotSame(t, MIDletBridge.getCurrentMIDlet());
  }
}
