/*
 * Builds an archive in the layout that Team.unpack reads and writes it to e:/pack. Header and body
 * are collected as chars below 256, so ISO-8859-1 encoding turns each char back into exactly one
 * byte.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class pack {

    j2me writer = new j2me();
    byte[] key="KEY_PLACEHOLDER".getBytes();

    FileConnection fileConn;

    int current;

void packFiles(String [] files,String dir) throws IOException {
  
  StringBuffer header=new StringBuffer(); 
  StringBuffer body=new StringBuffer(); 
  // The entry count is stored as a single char, which Team.unpack reads as an unsigned byte.
  header.append((char) files.length);  
      for(int i=0;i<files.length;i++){
          String fileName=files[i].substring(dir.length());
	        header.append((char) fileName.length()); 
   	      byte[]buffer=fileName.getBytes("ISO-8859-1");  
          xorWithKey(buffer);
          header.append(new String(buffer, "ISO-8859-1")); 
	        fileConn=(FileConnection) Connector.open(files[i]); 
	        InputStream in=fileConn.openInputStream(); 
          long size=fileConn.fileSize();
          if(size > 0xFFFF) throw new IOException("Tep qua lon");
	        // kich thuoc tep: byte cao roi byte thap
	        header.append((char) ((size & 0xFF00) >> 8)); 
	        header.append((char) (size & 0x00FF));
	        while((current=in.read())!=-1){ 
	        body.append((char) current);
	        }
	        if(in!=null){
	        	in.close();
	        }	
          if(fileConn != null){
		        fileConn.close();
	        }
      }
      String headerData=header.toString(); 
      byte[]data=body.toString().getBytes("ISO-8859-1"); 
      // Scrambles the whole body as one buffer from key index 0, matching the single XOR pass in
      // unpack.
      xorWithKey(data); 
      String archive=headerData+new String(data, "ISO-8859-1");
      
      try {
              fileConn = (FileConnection) Connector.open("file:///e:/pack");
                  if(!fileConn.exists())
                      {
                        fileConn.mkdir();
                     }
      } catch (Exception e){
                        
      }
      writer.writefile("file:///e:/pack/devuser",archive.getBytes("ISO-8859-1"));

}
void xorWithKey(byte[]buffer){
	int	length = buffer.length;
		for(int i=0;i<length;i++){
			buffer[i] ^= key[i % key.length];
		}
}

}
