<!DOCTYPE html><html>
<head><meta charset="utf-8"><title>First Painting</title></head>
<body>
<h2>Your First Painting</h2>
<p>Select a room and tap <b>New painting</b>. The painting screen shows your photo with the tools on one side and the layers on the other.</p>
<h3>Tools</h3>
<ul>
<li><b>Brush</b>: run your finger over a wall. The brush picks up the area of similar colour under your finger.</li>
<li><b>Eraser</b>: takes painted areas away again.</li>
<li><b>Wand</b>: tap once and the whole connected area of that colour is filled.</li>
<li><b>Auto size / Fixed size</b>: long-press this toggle to switch to a fixed brush and show its size slider. A fixed brush paints everything in a square of that size.</li>
<li><b>Colours</b>: opens the colour pickers.</li>
</ul>
<h3>Moving around</h3>
<p>Use the zoom buttons to zoom in and out. The button in the middle of the arrow pad switches between <b>Draw</b> and <b>Move</b>. In Move mode dragging moves the picture; the arrows move it a step at a time.
Picking a tool switches back to painting.</p>
<p>Once you save your painting it appears in the room browser.</p>
</body>
</html>
