/*
 * A MIDlet that browses the device file system and converts between loose files and a single
 * XOR-scrambled archive. Choosing an archive in the directory list makes unpack fill count, names,
 * offsets, sizes and data. showFile then reads those arrays through imageBytes and writes each
 * entry under e:/unpack. For the other direction, "select all" fills fileUris and selectedCount,
 * and the Pack command hands those URIs to pack.packFiles. currPath is shared by showDir, goDir,
 * unpack and the URI building, so navigation must happen before any of them reads it.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class Team extends MIDlet implements CommandListener {
  
  pack packer = new pack();
  j2me writer = new j2me();
  	Display display; 
	Command okCommand = new Command("Chon", Command.OK, 0); 
	Command exitCommand = new Command("Thoat", Command.EXIT, 0); 
	Command pack = new Command("Pack", Command.SCREEN, 0); 
	Command selectAllCommand = new Command("Ch\u1ecdn t\u1ea5t c\u1ea3", Command.SCREEN, 1);   
	FileConnection fileConn; 
	InputStream inStream; 
	DataInputStream dataIn; 
	OutputStream outStream; 
	String entry; 
	TextBox textBox; 
	Thread thread; 
	Alert alert; 
	List listView,
	    dirList;
	List menuList = new List("Image Teamobi", Choice.IMPLICIT); 
	Form imageForm,
	    helpForm;
	/**
	 * Slots 0 to 3 hold the main-menu icons, 4 is for roots, 5 for files, 6 for folders and 7 for
	 * the ".." row.
	 */
	Image[] icons = new Image[8]; 
	/**
	 * "/" marks the virtual root, where showDir lists file-system roots. Any other value is
	 * root-relative and ends in a slash, such as "e:/img/", so a name can be appended directly.
	 */
	private String currPath = "/",
	    parentDir = "..";   
	String[] texts = {
	    "Phan mem giup nen va giai nen anh game team. Trang chu:   http://appsite.example",
	    "H\u00ecnh \u1ea3nh Teamobi v1.0 Thi\u00ea\u0301t k\u00ea\u0301 va\u0300 pha\u0301t Tri\u1ec3n b\u01a1\u0309i Devuser "
	};
	int count,nameLen;
	/**
	 * Filled by unpack and read by imageBytes: entry i occupies data[offsets[i]] up to offsets[i]
	 * + sizes[i].
	 */
	int[] sizes, offsets;
	int selectedCount = 0;
	byte[] data;
	String[] names;
	String[] fileUris; 
	/**
	 * Must hold the same bytes as the key in pack, because packing and unpacking apply the same
	 * XOR and rely on it undoing itself.
	 */
	byte[] key = "KEY_PLACEHOLDER".getBytes();
	int keyLen=key.length;
	


  // bat dau
	public void startApp() {
	  
		display = Display.getDisplay(this);
		display.setCurrent(menuList);
	}
	
   public void pauseApp() {
	}
	// ket thuc
   public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
   public Team() {
		// Each image loads in its own try, so a missing resource leaves only that slot null and
		// the list row appears without an icon.
		try {
			icons[0] = Image.createImage("/img/open.png");
		} catch (Exception exp) {
		}
		try {
			icons[1] = Image.createImage("/img/help.png");
		} catch (Exception exp) {
		}
		try {
			icons[2] = Image.createImage("/img/about.png");
		} catch (Exception exp) {
		}
		try {
			icons[3] = Image.createImage("/img/exit.png");
		} catch (Exception exp) {
		}
		try {
			icons[4] = Image.createImage("/img/disk.png");
		} catch (Exception exp) {
		}
		try {
			icons[5] = Image.createImage("/img/file.png");
		} catch (Exception exp) {
		}
		try {
		  icons[6] = Image.createImage("/img/folder.png");
			} catch (Exception exp) {
		}
		
		try {
		  icons[7] = Image.createImage("/img/back.png");
		} catch (Exception exp) {
		}
		
		menuList.append("Mo", icons[0]);
		menuList.append("Tro giup", icons[1]);
		menuList.append("Tac gia", icons[2]);
		menuList.append("Thoat", icons[3]);		
		menuList.setTicker(new Ticker("Truy cap appsite.example de cap nhat phien ban moi nhat cua phan mem"));
    menuList.setSelectCommand(okCommand);
		menuList.setCommandListener(this);
	}
  // bat lenh 
	public void commandAction(Command c, Displayable s) {
    // neu bam lenh exit(thoat)
		if (c.getCommandType() == Command.EXIT) {
			destroyApp(true);
		}	
	if (s == menuList) {
	   switch (menuList.getSelectedIndex()) {
			case 0: {
				boolean fileAPI = false;
				// The property is non-null only when the optional FileConnection API is present.
				// Without it, the code falls through to an alert built from the MIDlet-Name and
				// MIDlet-Vendor attributes.
				if (System.getProperty("microedition.io.file.FileConnection.version") != null) {
					fileAPI = true;
					try {
					 showDir();
					} catch (SecurityException e) {
				  System.out.println("haha");
					} catch (Exception e) {
				}
					break;
				}
        
				String midletName = getAppProperty("MIDlet-Name");
				StringBuffer message = new StringBuffer(midletName);
				message.append("\n");
				String midletVendor = getAppProperty("MIDlet-Vendor");
				message.append(midletVendor);
				message.append( fileAPI ? "" :	"\nFileConnection API khong duoc ho tro");
				alert = new Alert(null, message.toString(), null,AlertType.INFO); 
				alert.setTimeout(500);
				display.setCurrent(alert);
			}
			break;
			
		case 1:
			help();
			break;
			
		case 2: 
			author();
			break;
			
		case 3: 
			destroyApp(true);
			break;
		}
	} else if (s == helpForm) {
		if (c.getCommandType() == Command.OK) {
		  display.setCurrent(menuList);
		}
	} else if (s == dirList) {
		if (c.getCommandType() == Command.OK) {
		  listView = (List) s;
			entry = listView.getString(listView.getSelectedIndex());
			// Rows ending in "/" (folders and roots) and the ".." row navigate. Every other row is
			// treated as an archive to unpack and extract.
			if (entry.endsWith("/") || entry.equals(parentDir)) {
				goDir(entry); 
			} else {
			  try {
			    unpack(entry);
			    showFile();
			  } 
			  catch (Exception e) {}
			}
    }			
    // Checked apart from the OK branch above. It gathers every plain file in the current list,
    // skipping folders and "..", so that Pack can use fileUris and selectedCount afterwards.
    if (c == selectAllCommand) { 
      	listView = (List) s;
      	selectedCount = 0;
        fileUris = new String[listView.size() - 1];
      	for (int i = 0; i < listView.size(); i++) {
      		entry = listView.getString(i); 
      		if (!entry.endsWith("/") && !entry.equals(parentDir)) { 
            fileUris[selectedCount] ="file:///" + currPath + entry; 
      			selectedCount++;
      		}
      		
      	}
    
      	listView.setCommandListener(this); 
      	display.setCurrent(listView);   
     }  
     else if (c == pack) {
     	try {
     		String[] files = new String[selectedCount]; 
     		int m = 0;
     		// Copies the URIs into an array of exactly selectedCount entries for packFiles.
     		for (int k = 0; k < fileUris.length; k++) {
     			if (fileUris[k] != null) {
     				files[m] = fileUris[k];	
                   }
     				m++;
     		}
     		String root = "file:///" + currPath;
     		packer.packFiles(files, root);
     			showpack();
         }
     	catch (Exception e) {}
      }
    }
  }
  // lay thu muc
   void showDir() {
  		Enumeration en = null;
  		FileConnection fc = null;
  		try {
  			// The root view lists only FileSystemRegistry roots and has no ".." row. Deeper views
  			// open the directory and list its children after a ".." row.
  			if ("/".equals(currPath)) {
  				en = FileSystemRegistry.listRoots();
  
  				dirList = new List(currPath, Choice.IMPLICIT);
  			} else { 
  				String url = "file:///" + currPath;
  				fc = (FileConnection) Connector.open(url);
  				en = fc.list();
  				dirList = new List(currPath, Choice.IMPLICIT);
  				dirList.append(parentDir, icons[7]);
  			}
  			while (en.hasMoreElements()) {
  				String name = (String) en.nextElement();
  				// Roots come back as names like "e:/" and match ":/" first. Other names ending in
  				// "/" are folders.
  				if (name.endsWith(":/")) {
  					dirList.append(name, icons[4]);
  				} else if (name.charAt(name.length() - 1) == '/') {
  					dirList.append(name, icons[6]);
  				} else {
  					dirList.append(name, icons[5]);
  				}
  			}
        
  			dirList.setSelectCommand(okCommand);
  			dirList.addCommand(exitCommand);
  			dirList.addCommand(selectAllCommand);
  			dirList.addCommand(pack);
  			dirList.setCommandListener(this);
  			if (fc != null) {
  				fc.close();
  			}
  			display.setCurrent(dirList);
		} catch (Exception e) {}
  }
  // vao hoac thoat khoi thu muc
  void goDir(String subDir) {
		int index;
		// Trace: from "/", choosing "e:/" sets currPath to "e:/", and choosing "img/" then gives
		// "e:/img/". For "..", the search for '/' starts before the trailing slash: "e:/img/"
		// finds index 2 and becomes "e:/", while "e:/" finds -1 and returns to "/".
		if ("/".equals(currPath)) {
			if (subDir.equals(parentDir)) 
				return;
			currPath = subDir;
		} 
		else {
			if (subDir.equals(parentDir)) {
				index = currPath.lastIndexOf('/', currPath.length() - 2); 
				if (index != -1) { 
				  currPath = currPath.substring(0, index + 1);
				} 
				else { 
				  currPath = "/";
				}
			}
			else {
			  currPath = currPath + subDir;
		  }
	  }
		showDir();
	
	}
  // doc tieu de (so tep, ten va kich thuoc tung tep) roi du lieu, giai ma bang XOR
  void unpack(String filename) throws IOException {
		int size = 0, offset = 0;
			fileConn = (FileConnection) Connector.open("file:///" + currPath
		    		+ filename);
			if (!fileConn.exists()) {
				throw new IOException("Tep khong ton tai");
			}
			dataIn = fileConn.openDataInputStream();
			// The archive layout is one count byte, then for each entry a name-length byte, the
			// XORed name bytes and a two-byte big-endian size. The concatenated, XORed file bodies
			// follow.
			count = dataIn.readUnsignedByte();
			names = new String[count];
			offsets = new int[count];
			sizes = new int[count];
			for (int i = 0; i < count; i++) {
				nameLen = dataIn.readByte();
				byte[] buffer = new byte[nameLen];
				dataIn.read(buffer);
				xorWithKey(buffer);
				names[i] = new String(buffer, "ISO-8859-1");
				// Offsets accumulate the sizes: sizes 100 and 50 give offsets 0 and 100 and a
				// 150-byte data array.
				offsets[i] = offset;
				sizes[i] = dataIn.readUnsignedShort();
				offset += sizes[i]; 
				size += sizes[i];
			}			
			data = new byte[size];
			dataIn.readFully(data);
			// The body is XORed as one buffer with the key index restarting at 0, matching how
			// packFiles XORs the whole body.
			xorWithKey(data);
			
	}
	byte [] imageBytes(int index){
	byte [] image=null;
	ByteArrayOutputStream imageStream=new ByteArrayOutputStream();
	// Returns a fresh copy of entry index, or null when index is outside 0 to count-1.
	for (int i = 0; i < count; i++) {
		if (i == index) { // take byte of a file
			imageStream.write(data, offsets[i], sizes[i]);
			image=imageStream.toByteArray();
		}
	}	
	return image;
	}
	void xorWithKey(byte[] buffer) {
		 int length = buffer.length;
		for (int i = 0; i < length; i++) {
			buffer[i] ^= key[i % keyLen];
		}
	}
	void showFile() throws IOException{
		imageForm=new Form("image");
		try {
		   	// The folder is created only if absent, and a failure here is ignored before the
		   	// entries are written by name into it.
		   	fileConn = (FileConnection) Connector.open("file:///e:/unpack");
		   	if (!fileConn.exists()){
			   	fileConn.mkdir();
		   	}
		} catch (Exception e) {}
		for (int i = 0; i < count; i++) {
			writer.writefile("file:///e:/unpack/" + names[i],
						imageBytes(i));
					
		}
		alert = new Alert("Unpack image","UnPack thanh cong", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert);
	}
	void showpack(){
				alert = new Alert("Pack image","Pack thanh cong", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert);
	}
  // hien thi tro giup
  void help() {
		// The close command has type OK, which commandAction treats as a return to menuList while
		// helpForm is showing.
		helpForm = new Form("Thong tin");
		// them lenh Dong
		helpForm.addCommand(new Command("Dong", Command.OK, 0));
		helpForm.setCommandListener(this);
		helpForm.append(texts[0]);
		display.setCurrent(helpForm);
	}
  // hien thi tac gia
    void author() {
			alert = new Alert("Image Teamobi v1.0","Thiet ke va phat trien boi devuser", null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);
  }
}
