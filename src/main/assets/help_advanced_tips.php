<!DOCTYPE html><html>
<head><meta charset="utf-8"><title>Advanced Tips</title></head>
<body>
<h2>Advanced Tips</h2>
<h3>Layers</h3>
<p>Each layer is one surface with its own colour, for example a wall or the ceiling. Tap <b>New surface</b> to add one and tap a layer to paint on it.
Tap a layer's name to rename it. Long-press a layer to use its colour, reset it to the original colour or delete it.</p>
<h3>Colours</h3>
<ul>
<li><b>HSL</b> and <b>RGB</b>: set a colour with sliders.</li>
<li><b>Chart browser</b>: pick a chart and a colour from it. It also shows similar and complementary colours; tap the big swatch to apply the colour, long-press it to see it full screen.</li>
<li><b>Paint codes</b>: type a colour code from one of your charts.</li>
<li><b>Dropper</b>: tap the photo to take a colour from it.</li>
<li><b>Camera</b>: take a colour from the camera.</li>
<li><b>Other rooms</b>: reuse a colour from a painting of another room.</li>
</ul>
<p>Choose which colour charts are loaded in Settings. Turning off charts you do not use saves memory.</p>
<h3>Undo</h3>
<p>The <b>Undo</b> button on the painting screen takes back your last change, such as a stroke, a fill, a new colour or a deleted layer.</p>
<h3>Sharper photos</h3>
<p>Turn on high-detail photos in Settings to import at 1024x768 instead of 800x600. It takes more memory.</p>
</body>
</html>
