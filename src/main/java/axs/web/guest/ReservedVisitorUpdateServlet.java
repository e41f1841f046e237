/*
 * Handles POST updates by passing the JSON object request body to the DAO writer and replying with
 * success true, total 1 and the single record the writer fills.
 */
package axs.web.guest;

import axs.web.jackson.Jackson;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ReservedVisitorUpdateServlet extends HttpServlet {
  private static final long serialVersionUID = 1L;
  
  @Override
  protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
    // The body must be a JSON object, since any other JSON value makes this cast fail.
    final ObjectNode node = (ObjectNode)Jackson.readJsonObject(request);
    final ObjectNode result = Jackson.newMapper().getNodeFactory().objectNode();
    result.put("success", true);
    result.put("total", 1);
    // There is no catch here, so an exception from update reaches the container before any JSON is
    // written.
    ReservedVisitorJsonDao.writer(node, result.putArray("records").addObject()).update();
    response.setStatus(HttpServletResponse.SC_OK);
    Jackson.writeJsonTree(response, result);
  }
}
