/*
 * Builds a rope as a chain of small circular Box2D bodies joined by distance joints, and draws it
 * as a smoothed line. createBody spaces the nodes evenly from start to end and attaches a
 * NodeActor to each body as user data. act reads those actors' x and y, not the body positions,
 * and turns them into B-spline points for the LineRenderer. removeLastNode, split and truncate
 * reshape the chain. destroyPhysics frees the world objects, while dispose frees only the
 * renderer.
 */
package com.gartavo.rope.level.core;

import static com.gartavo.rope.constants.Constans.BOX2D_TO_SCREEN;
import static com.gartavo.rope.constants.Constans.ROPE_CATEGORY_BITS;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.graphics.LineRenderer;
import com.bramenia.rope.utils.ArrayUtils;
import com.bramenia.rope.utils.BSplineCurve;
import com.bramenia.rope.utils.JointUtils;
import com.bramenia.rope.utils.smoother.ISmoother;
import com.bramenia.rope.utils.smoother.ISmootherProvider;

public class RopeActor extends Actor {
    /**
     * Radius in Box2D world units; the nodes are tiny so that the rope is drawn by the line
     * renderer, not by the node shapes.
     */
    private static final float NODE_RADIUS = 0.015f;
    private static final float NODE_DENSITY = 10f;
    private static final float BORDER_THICKNESS = 0.8F;
    private static final float LEFT_THICKNESS = 0.8F;
    private static final float RIGHT_THICKNESS = 0.8F;
    private static final Color COLOR = Color.BLUE;

    /**
     * Curve points generated per node; the literal 3 in the curvePoints size must match this
     * value.
     */
    private static final int STEPS_PER_SEGMENT = 3;

    /**
     * After creation, joint i links node i to node i + 1, so there is always one fewer joint than
     * nodes.
     */
    private Array<Body> nodes;
    private Array<DistanceJoint> joints;

    private World world;
    private boolean isStatic;

    private LineRenderer lineRenderer;
    /**
     * Interleaved x, y screen coordinates, one pair per node, refilled on each act call.
     */
    private float[] nodePoints;
    private float[] curvePoints;

    /*================================================== Initialization ==================================================*/
    private RopeActor(World world, Array<Body> nodes, Array<DistanceJoint> joints, boolean isStatic) {
        this.world = world;
        this.nodes = nodes;
        this.joints = joints;
        this.isStatic = isStatic;

        int nodesSize = nodes.size;
        nodePoints = new float[nodesSize * 2];
        // Room for STEPS_PER_SEGMENT curve points per node, two floats each; for example, 10 nodes
        // give 60 floats. Both arrays are sized from the node count at construction and are never
        // grown.
        curvePoints = new float[nodesSize * 3 * 2];
        lineRenderer = new LineRenderer(curvePoints, false, COLOR, LEFT_THICKNESS, RIGHT_THICKNESS, BORDER_THICKNESS);
    }

    /**
     * start and end are in Box2D units; node actors get screen positions scaled by
     * BOX2D_TO_SCREEN.
     */
    public static RopeActor create(World world, Vector2 start, Vector2 end, float segmentLength, boolean isStatic) {
        RopeBody ropeBody = createBody(world, start, end, segmentLength, isStatic);
        return new RopeActor(world, ropeBody.nodes, ropeBody.joints, isStatic);
    }

    private static RopeBody createBody(World world, Vector2 start, Vector2 end, float segmentLength, boolean isStatic) {
        Vector2 ropeVector2 = end.cpy().sub(start);
        float length = ropeVector2.len();
        // Rounding down and adding one keeps every segment no longer than segmentLength. For
        // length 1.0 and segmentLength 0.3, (int) 3.33 = 3, plus 1 gives 4 segments of 0.25 and 5
        // bodies. If start equals end, the length is 0 and the result is one segment and two
        // bodies at the same point.
        int segmentAmount = (int) (length / segmentLength) + 1;
        int bodyAmount = segmentAmount + 1;
        Vector2 normal = ropeVector2.cpy().nor();
        Vector2 segmentVector2 = normal.cpy().mul(length / segmentAmount);

        Array<Body> nodes = new Array<Body>(bodyAmount);
        Array<DistanceJoint> joints = new Array<DistanceJoint>(bodyAmount - 1);

        Body preBody = null;
        for (int i = 0; i < bodyAmount; i++) {
            // Node i sits at start + i * step, so the last node lands on end.
            Vector2 nodeNormal = segmentVector2.cpy().mul(i);
            Vector2 nodeVector2 = start.cpy().add(nodeNormal);

            NodeActor nodeActor = new NodeActor();
            nodeActor.setPosition(nodeVector2.x * BOX2D_TO_SCREEN, nodeVector2.y * BOX2D_TO_SCREEN);

            Body currentBody = createNodeBody(world, nodeVector2, isStatic);
            // The user data links each body to its NodeActor; updateNodePoints and
            // setPositionSmoother cast it back.
            currentBody.setUserData(nodeActor);
            nodes.add(currentBody);

            // The first node has no predecessor, which gives bodyAmount - 1 joints.
            if (preBody != null) {
                DistanceJoint joint = createRopeJoint(world, preBody, currentBody);
                joints.add(joint);
            }

            preBody = currentBody;
        }

        RopeBody ropeBody = new RopeBody(nodes, joints);
        return ropeBody;
    }

    private static Body createNodeBody(World world, Vector2 nodeVector2, boolean isStatic) {
        BodyDef bodyDef = new BodyDef();
        if (isStatic) {
            bodyDef.type = BodyDef.BodyType.StaticBody;
        } else {
            bodyDef.type = BodyDef.BodyType.DynamicBody;
        }

        bodyDef.position.set(nodeVector2);

        Body body = world.createBody(bodyDef);
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(NODE_RADIUS);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.density = NODE_DENSITY;
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0f;
        // Only the category is set; the collision mask keeps its default.
        fixtureDef.filter.categoryBits = ROPE_CATEGORY_BITS;

        body.createFixture(fixtureDef);

        // The fixture holds its own copy of the shape, so the shape can be released right away.
        circleShape.dispose();
        return body;
    }

    private static DistanceJoint createRopeJoint(World world, Body preBody, Body currentBody) {
        DistanceJointDef distanceJointDef = new DistanceJointDef();
        distanceJointDef.bodyA = preBody;
        distanceJointDef.bodyB = currentBody;
        distanceJointDef.localAnchorA.set(0f, 0f);
        distanceJointDef.localAnchorB.set(0f, 0f);
        // The rest length equals the current distance between the body centers, so a new joint
        // starts without tension.
        distanceJointDef.length = preBody.getPosition().dst(currentBody.getPosition());
        distanceJointDef.dampingRatio = 10.0f;
        DistanceJoint joint = (DistanceJoint) world.createJoint(distanceJointDef);
        return joint;
    }

    /*================================================== Runtime ==================================================*/
    @Override
    public void act(float delta) {
        super.act(delta);

        // Update rendering points of line renderer
        updateNodePoints(nodePoints, nodes);
        int nodeSize = nodes.size;
        // Fills curvePoints with a smoothed curve through the current node positions.
        BSplineCurve.generate(nodePoints, nodeSize, curvePoints, STEPS_PER_SEGMENT);

        // Expected curve point count: nodes times steps per node.
        int j = nodeSize * STEPS_PER_SEGMENT;

        // The count changes only when nodes are removed, for example by removeLastNode or
        // truncate.
        if (lineRenderer.getPointsCount() != j) {
            lineRenderer.setPointsCount(j);
        }
        lineRenderer.refresh();
    }

    private void updateNodePoints(float[] nodePoints, Array<Body> nodes) {
        int i = nodes.size;
        for (int j = 0; j < i; j++) {
            Actor actor = (Actor) nodes.get(j).getUserData();
            int k = j * 2;
            nodePoints[k] = actor.getX();
            nodePoints[k+1] = actor.getY();
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Flushes sprites already queued in the batch so that they render before the line, which
        // draws outside the batch.
        batch.flush();

        // Requires the actor to be on a stage.
        Camera camera = getStage().getCamera();
        lineRenderer.draw(batch, null, camera);
    }

    public Body getFirstNode() {
        return nodes.get(0);
    }

    public Body getLastNode() {
        return nodes.get(nodes.size - 1);
    }

    /**
     * Sums the joints' rest lengths, not the current stretched distances.
     */
    public float getLength() {
        float length = 0;
        for (int i = 0; i < joints.size; i++) {
            length += joints.get(i).getLength();
        }
        return length;
    }

    public int getSegmentsCount() {
        return joints.size;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void removeLastNode() {
        // Needs at least one joint. The last joint is destroyed and removed from the array before
        // its body, so the array never keeps a joint that the world freed along with the body.
        DistanceJoint joint = joints.get(joints.size - 1);
        world.destroyJoint(joint);
        joints.removeValue(joint, true);

        Body body = nodes.get(nodes.size - 1);
        world.destroyBody(body);
        nodes.removeValue(body, true);
    }

    /**
     * @param maxLength allowed stretch over each joint's length
     * @return index of the first overstretched joint, or -1
     */
    public int searchForBreak(float maxLength) {
        for (int i = 0; i < joints.size; i++) {
            DistanceJoint joint = joints.get(i);
            // Squared distances avoid a square root. With rest length 0.2 and maxLength 0.1, the
            // limit is 0.09; bodies 0.32 apart give 0.1024, so that joint breaks.
            float length = JointUtils.getSquareBodiesDistance(joint);

            float length2 = maxLength + joint.getLength();
            if (length > length2 * length2) {
                return i;
            }
        }
        return -1;
    }

    public void setPositionSmoother(ISmoother smoother) {
        int i = nodes.size;
        // Every node gets the same smoother instance.
        for (int j = 0; j < i; j++) {
            ((RopeActor.NodeActor) nodes.get(j).getUserData()).setPositionSmoother(smoother);
        }
    }

    /**
     * Node ranges run to endIndex + 1 and joint ranges to endIndex, so each piece has one fewer
     * joint than nodes. For 5 nodes and index 1, the first piece gets nodes 0 to 1 and joint 0.
     * The second gets nodes 2 to 4 and joints 2 to 3. Joint 1 belongs to neither piece and is
     * destroyed.
     */
    public RopeActor[] split(int index) {
        RopeActor firstPiece = splitPiece(0, index);
        RopeActor secondPiece = splitPiece(index + 1, nodes.size - 1);

        DistanceJoint joint = joints.get(index);
        world.destroyJoint(joint);

        return new RopeActor[]{firstPiece, secondPiece};
    }

    private RopeActor splitPiece(int startIndex, int endIndex) {
        Array<Body> subNodes = ArrayUtils.subArray(nodes, startIndex, endIndex + 1);
        Array<DistanceJoint> subJoints = ArrayUtils.subArray(joints, startIndex, endIndex);

        // The pieces reuse this rope's bodies and joints; only new renderers and point buffers are
        // made.
        RopeActor subRope = new RopeActor(world, subNodes, subJoints, isStatic);
        return subRope;
    }

    /**
     * Shortens the rope at its start. A first joint of 0.3 truncated by 0.1 becomes 0.2. With only
     * two nodes, a length larger than the joint clamps it to 0.
     */
    public void truncate(float length) {
        DistanceJoint firstJoint = joints.get(0);

        if (firstJoint.getLength() >= length || nodes.size <= 2) {
            firstJoint.setLength(Math.max(firstJoint.getLength() - length, 0));

        } else {
            // First joint too short: drop the second node and join the first node to the third
            Body firstNode = nodes.get(0);
            Body secondNode = nodes.get(1);
            Body thirdNode = nodes.get(2);

            DistanceJoint secondJoint = joints.get(1);

            world.destroyJoint(firstJoint);
            world.destroyJoint(secondJoint);

            joints.removeValue(firstJoint, true);
            joints.removeValue(secondJoint, true);

            world.destroyBody(secondNode);
            nodes.removeValue(secondNode, true);

            firstJoint = createRopeJoint(world, thirdNode, firstNode);
            joints.insert(0, firstJoint);
        }
    }

    public void destroyPhysics() {
        // Joints are destroyed before the bodies they connect.
        for (DistanceJoint joint : joints) {
            world.destroyJoint(joint);
        }
        for (Body node : nodes) {
            world.destroyBody(node);
        }
    }

    /**
     * Releases only the renderer; Box2D objects are freed by destroyPhysics.
     */
    public void dispose() {
        lineRenderer.dispose();
    }

    /*================================================== Node actor ==================================================*/
    static class NodeActor extends Actor implements ISmootherProvider {

        private ISmoother positionSmoother;

        @Override
        public ISmoother getPositionSmoother() {
            return positionSmoother;
        }

        public void setPositionSmoother(ISmoother positionSmoother) {
            this.positionSmoother = positionSmoother;
        }
    }

    /*================================================== RopeBody ==================================================*/
    static class RopeBody {
        private Array<Body> nodes;
        private Array<DistanceJoint> joints;

        public RopeBody(Array<Body> nodes, Array<DistanceJoint> joints) {
            this.nodes = nodes;
            this.joints = joints;
        }
    }
}
