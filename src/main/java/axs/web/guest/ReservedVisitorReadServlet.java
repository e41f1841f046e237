/*
 * Handles GET lookups of one reserved visitor by the UUID in the "id" request parameter and
 * replies with a JSON envelope holding a records array, a total count and a success flag.
 */
package axs.web.guest;

import axs.util.UuidUtils;
import axs.web.Parameters;
import axs.web.jackson.Jackson;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet reads a single instance of {@link axs.web.guest.ReservedVisitorJsonDao} when presented with
 * a valid UUID and returns it in JavaScript Object Notation.
 */
public final class ReservedVisitorReadServlet extends HttpServlet {
  private static final long serialVersionUID = 1L;
  
  @Override
  protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
    final UUID uuid = UuidUtils.tryParse(Parameters.get(request, "id"));
    
    final ObjectNode node = Jackson.newMapper().getNodeFactory().objectNode();
    try {
      // A missing or unparsable id leaves uuid null, which is reported as an empty records array
      // with total 0 rather than as a failure.
      if (uuid != null) {
        final ObjectNode record = node.putArray("records").addObject();
        // The DAO fills the record object already attached to the records array, so no copy step
        // is needed.
        ReservedVisitorJsonDao.byUuid(uuid).read(record);
        node.put("total", 1);
      }
      else {
        node.putArray("records");
        node.put("total", 0);
      }
      node.put("success", true);
      response.setStatus(HttpServletResponse.SC_OK);
    }
    catch (final Exception e) {
      // Clearing the node drops any partly built records and total, so a failed lookup answers
      // with success false alone.
      node.removeAll();
      node.put("success", false);
      log("reservation failure", e);
    }
    Jackson.writeJsonTree(response, node);
  }
}
