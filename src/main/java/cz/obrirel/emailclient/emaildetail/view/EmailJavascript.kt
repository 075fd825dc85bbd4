/*
 * JavaScript snippets with %d placeholders, to be filled with integers before being run in the
 * email page.
 */
package cz.obrirel.emailclient.emaildetail.view

object EmailJavascript {
  /**
   * Padding is divided by the zoom to keep its on-screen size: 100 at zoom 0.5 gives 200px; a zoom
   * of 0 or below is logged and treated as 1.
   */
  const val JAVASCRIPT_SET_PADDING = """
    javascript:
    var zoom = document.body.style.zoom;
    if (zoom <= 0) {
          SznEmail.log("Invalid zoom: " + zoom); zoom=1;
    }
    
    var paddingTop=%d/zoom;
    var paddingBottom=%d/zoom;
    document.body.style.paddingBottom=paddingBottom + "px";
    document.body.style.paddingTop=paddingTop + "px";
    
    var bodyElement=document.getElementById("emailBody");
    if (bodyElement != null) {
          SznEmail.onNewContentHeight(bodyElement.clientHeight);
    }
  """

  /**
   * Minimum height is the given value minus 32: 500 gives 468px.
   */
  const val JAVASCRIPT_SET_EDITOR_MIN_HEIGHT = """
    javascript:  
    var editorElement = document.getElementById('editor-content');
    
    if(editorElement != null) {
      var minHeight = %d - 16 - 16;
      editorElement.style.minHeight = minHeight + "px";
    }
    
    SznEmail.onEditorMinHeightChanged();
  """

  /**
   * Scales only while no zoom is set, to screenWidth/scrollWidth capped at 1: 360/720 gives 0.5.
   */
  const val JAVASCRIPT_SCALE_PAGE = """
    javascript:
    var scale = 0;
    var screenWidth = %d;
    var oldZoom = document.body.style.zoom;
    if (oldZoom == 0) {
        scale = screenWidth/document.body.scrollWidth;
        
        if (scale < 1) {document.body.style.zoom = scale;} else {document.body.style.zoom = 1;}
    }
    
    SznEmail.onPageScaled(document.body.style.zoom);
  """
}
