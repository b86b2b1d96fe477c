package MivoDex;

/**
 * To be implemented by the objects that send requests to the server.
********************************************************************/
public interface ResponseListener {
  /**
   * To be called when the server replied to the request.
   * @param reply  the content of the reply
  **********************************************************/
  public void onResponse(String reply);
  
  /**
   * Called if there was an error accessing the
   * server.
   * @param message the error <em>String</em>
   *                describing the exception
   *****************************************/
  public void onError(String message);
}
