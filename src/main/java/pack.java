import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class pack {

    j2me writer = new j2me();
    byte[] key="KEY_PLACEHOLDER".getBytes();

    FileConnection fileConn;

    int current;

void packFiles(String [] files,String dir) {
  
  StringBuffer header=new StringBuffer(); 
  StringBuffer body=new StringBuffer(); 
  header.append((char) files.length);  
  try{
      for(int i=0;i<files.length;i++){
          String fileName=files[i].substring(dir.length());
	        header.append((char) fileName.length()); 
   	      byte[]buffer=fileName.getBytes();  
          xorWithKey(buffer);
          header.append(new String(buffer)); 
	        fileConn=(FileConnection) Connector.open(files[i]); 
	        InputStream in=fileConn.openInputStream(); 
          long size=fileConn.fileSize();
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
      byte[]data=(body.toString()).getBytes(); 
      xorWithKey(data); 
      String virtual=headerData+(new String(data));
      
      try {
              fileConn = (FileConnection) Connector.open("file:///e:/pack");
                  if(!fileConn.exists())
                      {
                        fileConn.mkdir();
                     }
      } catch (Exception e){
                        
      }
      writer.writefile("file:///e:/pack/devuser",virtual.getBytes());

  } catch (Exception e){  }
}
void xorWithKey(byte[]buffer){
	int	length = buffer.length;
		for(int i=0;i<length;i++){
			buffer[i] ^= key[i % key.length];
		}
}

}
