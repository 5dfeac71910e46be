import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class j2me {

    FileConnection fileConn;

// ghi du lieu vao tep: tao tep neu chua co, neu co thi ghi de toan bo
void writefile(String url,byte[]data) throws IOException{
      fileConn=(FileConnection) Connector.open(url);
      if(!fileConn.exists()){
          fileConn.create();
      } else {
          // Without truncating, a shorter write would leave the old file's trailing bytes after
          // the new data.
          fileConn.truncate(0);
      }
      OutputStream out=fileConn.openOutputStream();
      out.write(data);
      out.close();
      fileConn.close();
}

}
