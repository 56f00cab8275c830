// Stand-in for the body-editor loader library, which no registry serves; written from ArcWallActor's calls.
package aurelienribon.bodyeditor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads rigid bodies from a JSON file: {"rigidBodies": [{"name", "origin": {"x", "y"},
 * "polygons": [[{"x", "y"}, ...], ...], "circles": [{"cx", "cy", "r"}, ...]}]}. Coordinates are
 * normalised so that the body is 1 wide; attachFixture scales them and moves the origin to the
 * body's position.
 */
public class BodyEditorLoader {
    private final JsonValue rigidBodies;
    private final Vector2 origin = new Vector2();

    public BodyEditorLoader(FileHandle file) {
        rigidBodies = new JsonReader().parse(file).get("rigidBodies");
    }

    private JsonValue rigidBody(String name) {
        for (JsonValue body = rigidBodies.child(); body != null; body = body.next()) {
            if (name.equals(body.getString("name"))) {
                return body;
            }
        }
        throw new RuntimeException("Name '" + name + "' was not found.");
    }

    /** Adds one fixture per polygon and circle of the named body, built from fixtureDef. */
    public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
        JsonValue rigidBody = rigidBody(name);
        Vector2 origin = getOrigin(name, scale);

        for (JsonValue polygon = rigidBody.get("polygons").child(); polygon != null; polygon = polygon.next()) {
            Vector2[] vertices = new Vector2[polygon.size];
            int i = 0;
            for (JsonValue point = polygon.child(); point != null; point = point.next()) {
                vertices[i++] = new Vector2(point.getFloat("x"), point.getFloat("y")).scl(scale).sub(origin);
            }
            PolygonShape shape = new PolygonShape();
            shape.set(vertices);
            fixtureDef.shape = shape;
            body.createFixture(fixtureDef);
            shape.dispose();
        }

        for (JsonValue circle = rigidBody.get("circles").child(); circle != null; circle = circle.next()) {
            CircleShape shape = new CircleShape();
            shape.setPosition(new Vector2(circle.getFloat("cx"), circle.getFloat("cy")).scl(scale).sub(origin));
            shape.setRadius(circle.getFloat("r") * scale);
            fixtureDef.shape = shape;
            body.createFixture(fixtureDef);
            shape.dispose();
        }
        fixtureDef.shape = null;
    }

    /** The named body's origin, scaled. The vector is reused by the next call. */
    public Vector2 getOrigin(String name, float scale) {
        JsonValue point = rigidBody(name).get("origin");
        return origin.set(point.getFloat("x"), point.getFloat("y")).scl(scale);
    }
}
